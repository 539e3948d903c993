/*
 * Tab clicks are turned into an index by their position in tabs, and showFragment builds a new
 * page fragment for that index and recolors every tab. Each switch replaces the shown fragment
 * with a fresh instance.
 */
package com.zenraro.zy.lvding;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zenraro.zy.R;
import com.zenraro.zy.lvding.fragment.ApplicantFragment;
import com.zenraro.zy.lvding.fragment.ContractFragment;
import com.zenraro.zy.lvding.fragment.MyOrdersFragment;
import com.zenraro.zy.lvding.fragment.OrdersFragment;

/**
 * 员工工作台：订单审核、我的订单、合同、客户四个页面，底部标签切换
 */
public class LDMainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The array order fixes the index that showFragment maps to a page.
     */
    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lvding_main_layout);
        tabs = new TextView[]{findViewById(R.id.lvding_tab_orders), findViewById(R.id.lvding_tab_myorders),
                findViewById(R.id.lvding_tab_contract), findViewById(R.id.lvding_tab_applicant)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        // After recreation the FragmentManager restores the fragment it held, so the first page is
        // only added on a fresh start.
        if (savedInstanceState == null) {
            showFragment(0);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity; a view not in tabs selects nothing.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) showFragment(i);
        }
    }

    //切换页面，每次切换重新加载该页列表
    private void showFragment(int index) {
        Fragment fragment;
        if (index == 0) {
            fragment = new OrdersFragment();
        } else if (index == 1) {
            fragment = new MyOrdersFragment();
        } else if (index == 2) {
            fragment = new ContractFragment();
        } else {
            fragment = new ApplicantFragment();
        }
        // replace removes whatever fragment was in lvding_content before adding the new one.
        getSupportFragmentManager().beginTransaction().replace(R.id.lvding_content, fragment).commit();
        for (int i = 0; i < tabs.length; i++) {
            // Only the tab at index gets colorSelected; for index 2 the third tab is highlighted
            // and the other three get colorThree.
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.colorSelected : R.color.colorThree));
        }
    }
}
