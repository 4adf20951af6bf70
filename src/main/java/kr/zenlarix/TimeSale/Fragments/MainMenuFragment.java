/*
 * Shows a menu of five image buttons and switches between the screens they stand for. After the
 * host activity is created, it finds the buttons in the activity's view hierarchy, wires them all
 * to one click listener, and marks as selected the button whose screen class equals the host
 * activity's class. A click starts the chosen screen through ActivityUtils.startMenuActivity and
 * then finishes the current activity, so the current activity is removed when the next screen
 * starts.
 */
package kr.zenlarix.TimeSale.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.ActivityUtils;
import kr.zenlarix.TimeSale.Views.ExploreView;
import kr.zenlarix.TimeSale.Views.SaleListView;
import kr.zenlarix.TimeSale.Views.SettingView;
import kr.zenlarix.TimeSale.Views.Top20View;
import kr.zenlarix.TimeSale.Views.WishListView;

public class MainMenuFragment extends Fragment {
    private ImageButton btn_sale, btn_wish, btn_explore, btn_top20, btn_setting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.frag_main_menu, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because the buttons are found through
        // getActivity().findViewById, which sees them only once the fragment's view is part of the
        // activity's hierarchy.
        initViews();
    }

    private void initViews() {
        btn_sale = (ImageButton)getActivity().findViewById(R.id.btn_sale);
        btn_wish = (ImageButton)getActivity().findViewById(R.id.btn_wish);
        btn_explore = (ImageButton)getActivity().findViewById(R.id.btn_explore);
        btn_top20 = (ImageButton)getActivity().findViewById(R.id.btn_top20);
        btn_setting = (ImageButton)getActivity().findViewById(R.id.btn_setting);

        btn_sale.setOnClickListener(onClickListener);
        btn_wish.setOnClickListener(onClickListener);
        btn_explore.setOnClickListener(onClickListener);
        btn_top20.setOnClickListener(onClickListener);
        btn_setting.setOnClickListener(onClickListener);

        // Compares exact classes with equals, so a subclass of one of these screens selects no
        // button, and an activity not listed here also leaves all five unselected.
        if(getActivity().getClass().equals(SaleListView.class)) {
            btn_sale.setSelected(true);
        } else if(getActivity().getClass().equals(WishListView.class)) {
            btn_wish.setSelected(true);
        } else if(getActivity().getClass().equals(ExploreView.class)) {
            btn_explore.setSelected(true);
        } else if(getActivity().getClass().equals(Top20View.class)) {
            btn_top20.setSelected(true);
        } else if(getActivity().getClass().equals(SettingView.class)) {
            btn_setting.setSelected(true);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Buttons are matched by reference against the fields set in initViews. Clicking the
            // button of the screen already shown still starts a new instance of it and finishes
            // the current one.
            if(v == btn_sale) {
                ActivityUtils.startMenuActivity(getActivity(), SaleListView.class);
                getActivity().finish();
            } else if (v == btn_wish) {
                ActivityUtils.startMenuActivity(getActivity(), WishListView.class);
                getActivity().finish();
            } else if (v == btn_explore) {
                ActivityUtils.startMenuActivity(getActivity(), ExploreView.class);
                getActivity().finish();
            } else if (v == btn_top20) {
                ActivityUtils.startMenuActivity(getActivity(), Top20View.class);
                getActivity().finish();
            } else if (v == btn_setting) {
                ActivityUtils.startMenuActivity(getActivity(), SettingView.class);
                getActivity().finish();
            }
        }
    };
}
