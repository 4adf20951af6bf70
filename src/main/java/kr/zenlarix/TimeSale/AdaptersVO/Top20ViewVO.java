/*
 * Extends the shared product widget holder with a badge: the badge text and the included view that
 * contains it, each reached through its own getter and setter.
 */
package kr.zenlarix.TimeSale.AdaptersVO;

import android.view.View;
import android.widget.TextView;

public class Top20ViewVO extends BaseProductViewVO {

    // layout
    TextView txt_badge; // 배지 텍스트
    View include_badge;

    public Top20ViewVO() {
        super();
    }

    public View getInclude_badge() {
        return include_badge;
    }

    public void setInclude_badge(View include_badge) {
        this.include_badge = include_badge;
    }

    public TextView getTxt_badge() {
        return txt_badge;
    }

    public void setTxt_badge(TextView txt_badge) {
        this.txt_badge = txt_badge;
    }

}
