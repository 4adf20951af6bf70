/*
 * Extends the shared product widget holder with what a time-sale entry adds: the remaining-time
 * label and value, the layouts around the remaining time, around the price and around the entry as
 * a whole, and the shop, wish, share and ad buttons. Like its parent, it has only getters and
 * setters, and each added field starts null until it is set.
 */
package kr.zenlarix.TimeSale.AdaptersVO;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SaleViewVO extends BaseProductViewVO {

    // 제품 타이머
    TextView txt_remain_label; // 남은 시간 라벨
    TextView txt_remain_time; // 남은 시간

    // layout
    View layout_sale_main;
    /**
     * Held as LinearLayout, unlike layout_sale_main, which accepts any View.
     */
    LinearLayout layout_remain_time;
    LinearLayout layout_price;
    // 하단 쇼핑/찜/공유/광고
    ImageButton btn_shop; // 쇼핑
    ImageButton btn_wish; // 찜
    ImageButton btn_share; // 공유하기
    /**
     * A plain Button, whereas the shop, wish and share controls are ImageButtons, so its setter
     * takes a different type.
     */
    Button btn_ad; // 광고

    /**
     * Calls the parent constructor, which also leaves the inherited fields null.
     */
    public SaleViewVO() {
        super();
    }

    public LinearLayout getLayout_remain_time() {
        return layout_remain_time;
    }

    public void setLayout_remain_time(LinearLayout layout_remain_time) {
        this.layout_remain_time = layout_remain_time;
    }

    public LinearLayout getLayout_price() {
        return layout_price;
    }

    public void setLayout_price(LinearLayout layout_price) {
        this.layout_price = layout_price;
    }

    public TextView getTxt_remain_label() {
        return txt_remain_label;
    }

    public void setTxt_remain_label(TextView txt_remain_label) {
        this.txt_remain_label = txt_remain_label;
    }

    public TextView getTxt_remain_time() {
        return txt_remain_time;
    }

    public void setTxt_remain_time(TextView txt_remain_time) {
        this.txt_remain_time = txt_remain_time;
    }

    public ImageButton getBtn_shop() {
        return btn_shop;
    }

    public void setBtn_shop(ImageButton btn_shop) {
        this.btn_shop = btn_shop;
    }

    public ImageButton getBtn_wish() {
        return btn_wish;
    }

    public void setBtn_wish(ImageButton btn_wish) {
        this.btn_wish = btn_wish;
    }

    public ImageButton getBtn_share() {
        return btn_share;
    }

    public void setBtn_share(ImageButton btn_share) {
        this.btn_share = btn_share;
    }

    public Button getBtn_ad() {
        return btn_ad;
    }

    public void setBtn_ad(Button btn_ad) {
        this.btn_ad = btn_ad;
    }

    public View getLayout_sale_main() {
        return layout_sale_main;
    }

    public void setLayout_sale_main(View layout_sale_main) {
        this.layout_sale_main = layout_sale_main;
    }

}
