/*
 * Holds references to the widgets that make up one product entry: title and description, regular
 * and discounted price with their currency labels, the sale-rate group, the delivery text, the
 * product image, the logo and its box, a sold-out label and an event layer. It carries no logic,
 * only a getter and a setter per field, and each getter returns whatever widget was last stored.
 * The fields are package-private, so subclasses and other classes in this package can also read
 * them directly without the accessors.
 */
package kr.zenlarix.TimeSale.AdaptersVO;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Subclassed by SaleViewVO and Top20ViewVO, which add the widgets specific to their own entries
 * while sharing these.
 */
public class BaseProductViewVO {
    // 좌측 컨텐츠
    TextView txt_product_title; // 제품명
    TextView txt_product_desc; // 제품 설명

    // 우측 판매가/할인가/할인율/배송
    TextView txt_won; // 가격 원표시
    TextView txt_dis_won; // 할인 가격 원표시
    TextView txt_price; // 판매가
    TextView txt_dis_price; // 할인 판매가
    /**
     * Typed as a plain View rather than a TextView, so any kind of view can be stored here, such
     * as a layout that groups the percent sign and the rate.
     */
    View layout_sale_rate; // 할인율 레이어
    TextView txt_percent_mark; // % 표시
    TextView txt_sale_rate; // 할인율
    TextView txt_delivery; // 배송

    // 제품 아이콘
    ImageView img_product; // 제품 이미지
    ImageView img_logo; // 제품 로고
    RelativeLayout layout_logo; // 제품 로고 포함 뷰박스

    TextView txt_sold_out;
    View layout_event; // 이벤트 레이어

    /**
     * Leaves every field null, so a getter returns null until the matching setter has been called,
     * and nothing here checks for that.
     */
    public BaseProductViewVO() {

    }

    public TextView getTxt_product_title() {
        return txt_product_title;
    }

    public void setTxt_product_title(TextView txt_product_title) {
        this.txt_product_title = txt_product_title;
    }

    public TextView getTxt_product_desc() {
        return txt_product_desc;
    }

    public void setTxt_product_desc(TextView txt_product_desc) {
        this.txt_product_desc = txt_product_desc;
    }

    public TextView getTxt_won() {
        return txt_won;
    }

    public void setTxt_won(TextView txt_won) {
        this.txt_won = txt_won;
    }

    public TextView getTxt_dis_won() {
        return txt_dis_won;
    }

    public void setTxt_dis_won(TextView txt_dis_won) {
        this.txt_dis_won = txt_dis_won;
    }

    public TextView getTxt_price() {
        return txt_price;
    }

    public void setTxt_price(TextView txt_price) {
        this.txt_price = txt_price;
    }

    public TextView getTxt_dis_price() {
        return txt_dis_price;
    }

    public void setTxt_dis_price(TextView txt_dis_price) {
        this.txt_dis_price = txt_dis_price;
    }

    public TextView getTxt_delivery() {
        return txt_delivery;
    }

    public void setTxt_delivery(TextView txt_delivery) {
        this.txt_delivery = txt_delivery;
    }

    public TextView getTxt_sale_rate() {
        return txt_sale_rate;
    }

    public void setTxt_sale_rate(TextView txt_sale_rate) {
        this.txt_sale_rate = txt_sale_rate;
    }

    public TextView getTxt_percent_mark() {
        return txt_percent_mark;
    }

    public void setTxt_percent_mark(TextView txt_percent_mark) {
        this.txt_percent_mark = txt_percent_mark;
    }

    public TextView getTxt_sold_out() {
        return txt_sold_out;
    }

    public void setTxt_sold_out(TextView txt_sold_out) {
        this.txt_sold_out = txt_sold_out;
    }

    public View getLayout_sale_rate() {
        return layout_sale_rate;
    }

    public void setLayout_sale_rate(View layout_sale_rate) {
        this.layout_sale_rate = layout_sale_rate;
    }

    public View getLayout_event() {
        return layout_event;
    }

    public void setLayout_event(View layout_event) {
        this.layout_event = layout_event;
    }

    public ImageView getImg_product() {
        return img_product;
    }

    public void setImg_product(ImageView img_product) {
        this.img_product = img_product;
    }

    public ImageView getImg_logo() {
        return img_logo;
    }

    public void setImg_logo(ImageView img_logo) {
        this.img_logo = img_logo;
    }

    /**
     * Typed as RelativeLayout, so only that layout class or a subclass of it can be stored as the
     * logo's box.
     */
    public RelativeLayout getLayout_logo() {
        return layout_logo;
    }

    public void setLayout_logo(RelativeLayout layout_logo) {
        this.layout_logo = layout_logo;
    }

}
