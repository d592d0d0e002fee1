/*
 * Shows a pager of HappyButtonPageAdapter pages with a toolbar back button, left and right arrow
 * images, and six circle indicators that mark the current page. onCreate inflates the layout,
 * binds the views with ButterKnife, sets up the toolbar and the arrow clicks, and then calls init
 * to attach the adapter and a page listener. Arrow clicks and swipes both store the page index in
 * mFragmentId and then call slide, which repaints the circles and arrows. A static reference to
 * the live activity is set in onCreate, cleared in onDestroy, and read through getInstance.
 */
package com.syleno.enduser.activities;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syleno.enduser.R;
import com.syleno.enduser.adapters.HappyButtonPageAdapter;

public class HappyButtonActivity extends AppCompatActivity{

    private static final String TAG = HappyButtonActivity.class.getSimpleName();
    @InjectView(R.id.pager)
    ViewPager mViewPager;
    @InjectView(R.id.tool_bar_)
    Toolbar mTool_bar;
    /**
     * Holds the most recently created activity. slide reads resources through it, so it must be
     * set before slide first runs.
     */
    private static HappyButtonActivity instance;
    @InjectView(R.id.ivRightArrow)
    ImageView mIvRightArrow;
    @InjectView(R.id.ivLeftArrow)
    ImageView mIvLeftArrow;
    @InjectView(R.id.imgFirstCircle)
    ImageButton mImgFirstCircle;
    @InjectView(R.id.imgSecondCircle)
    ImageButton mImgSecondCircle;
    @InjectView(R.id.imgThirdCircle)
    ImageButton mImgThirdCircle;
    @InjectView(R.id.imgFourthCircle)
    ImageButton mImgFourthCircle;
    @InjectView(R.id.imgFifthCircle)
    ImageButton mImgFifthCircle;
    @InjectView(R.id.imgSixCircle)
    ImageButton mImgSixCircle;



    public static HappyButtonActivity getInstance() {
        return instance;
    }

    /**
     * Index of the page shown. The arrow listeners step it by one, and onPageSelected overwrites
     * it with the pager's position, which keeps both in step.
     */
    private int mFragmentId = 0;

    public static void setInstance(HappyButtonActivity instance) {
        HappyButtonActivity.instance = instance;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.inject, because the injector looks the
        // ids up in this activity's content.
        setContentView(R.layout.activity_happy_button);
        this.setInstance(this);
        // Injection must happen before any use of mTool_bar, the arrows or mViewPager below. Those
        // fields are null until this call.
        ButterKnife.inject(this);


        setSupportActionBar(mTool_bar);
        // The action bar is only configured when one exists. The up arrow it enables is handled as
        // android.R.id.home in onOptionsItemSelected.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.lbl_happy_button));
        }

        // The activity starts on page 0, so the left arrow is hidden because there is no earlier
        // page.
        if (mFragmentId == 0) {
            mIvLeftArrow.setVisibility(View.GONE);
        }
        mIvRightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(21)
            public void onClick(View v) {
                // The index is moved first and then pushed to the pager. slide runs directly here,
                // and the page listener in init also calls it for the same position, which
                // repaints to the same state. The right arrow is hidden on page 5, so this step
                // does not normally pass that index.
                mFragmentId++;
                mViewPager.setCurrentItem(mFragmentId);
                slide(mFragmentId);
            }
        });
        mIvLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This mirrors the right arrow. The left arrow is hidden on page 0, so clicks here
                // normally stop at index 0.
                mFragmentId--;
                mViewPager.setCurrentItem(mFragmentId);
                slide(mFragmentId);
            }
        });
        // init runs last because it needs mViewPager already injected.
        init();
    }

    /**
     * Repaints the indicators for pos. Exactly one circle gets the selected drawable and the other
     * five get the plain one. For example, pos 2 marks only the third circle. Any pos outside 0 to
     * 5 leaves the circles unchanged.
     */
    public void slide(int pos) {
        // Both arrows are made visible here. The pos 0 and pos 5 branches below then hide the
        // arrow that leads past an end.
        if (pos < 5 || pos > 0) {
            mIvRightArrow.setVisibility(View.VISIBLE);
            mIvLeftArrow.setVisibility(View.VISIBLE);
        }
        // On the first page only the right arrow is shown, along with the first circle selected.
        if (pos == 0) {
            mIvRightArrow.setVisibility(View.VISIBLE);
            mIvLeftArrow.setVisibility(View.GONE);
            mImgFirstCircle.setImageDrawable(getInstance().getResources().getDrawable(R.drawable.ic_circle_shape_solid_grey_paginator_selected));
            mImgSecondCircle.setImageDrawable(getInstance().getResources().getDrawable(R.drawable.ic_circle_shape_solid_grey_paginator));
            mImgThirdCircle.setImageDrawable(getInstance().getResources().getDrawable(R.drawable.ic_circle_shape_solid_grey_paginator));
            mImgFourthCircle.setImageDrawable(getInstance().getResources().getDrawable(R.drawable.ic_circle_shape_solid_grey_paginator));
            mImgFifthCircle.setImageDrawable(getInstance().getResources().getDrawable(R.drawable.ic_circle_shape_solid_grey_paginator));
            mImgSixCircle.setImageDrawable(getInstance().getResources().getDrawable(R.drawable.ic_circle_shape_solid_grey_paginator));
        }
        if (pos == 1) {
            mImgFirstCircle.setImageDrawable(getInstance().getResources().getDrawable(R.drawable.ic_circle_shape_solid_grey_paginator));
            mImgSecondCircle.setImageDrawable(getInstance().getResources().getDrawable(R.drawable.ic_circle_shape_solid_grey_paginator_selected));
            mImgThirdCircle.setImageDrawable(getInstance().getResources().getDrawable(R.drawable.ic_circle_shape_solid_grey_paginator));
            mImgFourthCircle.setImageDrawable(getInstance().getResources().getDrawable(R.drawable.ic_circle_shape_solid_grey_paginator));
            mImgFifthCircle.setImageDrawable(getInstance().getResources().getDrawable(R.drawable.ic_circle_shape_solid_grey_paginator));
            mImgSixCircle.setImageDrawable(getInstance().getResources().getDrawable(R.drawable.ic_circle_shape_solid_grey_paginator));
        }
        if (pos == 2) {
            mImgFirstCircle.setImageDrawable(getInstance().getResources().getDrawable(R.drawable.ic_circle_shape_solid_grey_paginator));
            mImgSecondCircle.setImageDrawable(getInstance().getResources().getDrawable(R.drawable.ic_circle_shape_solid_grey_paginator));
            mImgThirdCircle.setImageDrawable(getInstance().getResources().getDrawable(R.drawable.ic_circle_shape_solid_grey_paginator_selected));
            mImgFourthCircle.setImageDrawable(getInstance().getResources().getDrawable(R.drawable.ic_circle_shape_solid_grey_paginator));
            mImgFifthCircle.setImageDrawable(getInstance().getResources().getDrawable(R.drawable.ic_circle_shape_solid_grey_paginator));
            mImgSixCircle.setImageDrawable(getInstance().getResources().getDrawable(R.drawable.ic_circle_shape_solid_grey_paginator));
        }
        if (pos == 3) {
            mImgFirstCircle.setImageDrawable(getInstance().getResources().getDrawable(R.drawable.ic_circle_shape_solid_grey_paginator));
            mImgSecondCircle.setImageDrawable(getInstance().getResources().getDrawable(R.drawable.ic_circle_shape_solid_grey_paginator));
            mImgThirdCircle.setImageDrawable(getInstance().getResources().getDrawable(R.drawable.ic_circle_shape_solid_grey_paginator));
            mImgFourthCircle.setImageDrawable(getInstance().getResources().getDrawable(R.drawable.ic_circle_shape_solid_grey_paginator_selected));
            mImgFifthCircle.setImageDrawable(getInstance().getResources().getDrawable(R.drawable.ic_circle_shape_solid_grey_paginator));
            mImgSixCircle.setImageDrawable(getInstance().getResources().getDrawable(R.drawable.ic_circle_shape_solid_grey_paginator));
        }
        if (pos == 4) {
            mImgFirstCircle.setImageDrawable(getInstance().getResources().getDrawable(R.drawable.ic_circle_shape_solid_grey_paginator));
            mImgSecondCircle.setImageDrawable(getInstance().getResources().getDrawable(R.drawable.ic_circle_shape_solid_grey_paginator));
            mImgThirdCircle.setImageDrawable(getInstance().getResources().getDrawable(R.drawable.ic_circle_shape_solid_grey_paginator));
            mImgFourthCircle.setImageDrawable(getInstance().getResources().getDrawable(R.drawable.ic_circle_shape_solid_grey_paginator));
            mImgFifthCircle.setImageDrawable(getInstance().getResources().getDrawable(R.drawable.ic_circle_shape_solid_grey_paginator_selected));
            mImgSixCircle.setImageDrawable(getInstance().getResources().getDrawable(R.drawable.ic_circle_shape_solid_grey_paginator));
        }
        // On the last page the right arrow is hidden and the sixth circle is selected.
        if (pos == 5) {
            mIvRightArrow.setVisibility(View.GONE);
            mIvLeftArrow.setVisibility(View.VISIBLE);
            mImgFirstCircle.setImageDrawable(getInstance().getResources().getDrawable(R.drawable.ic_circle_shape_solid_grey_paginator));
            mImgSecondCircle.setImageDrawable(getInstance().getResources().getDrawable(R.drawable.ic_circle_shape_solid_grey_paginator));
            mImgThirdCircle.setImageDrawable(getInstance().getResources().getDrawable(R.drawable.ic_circle_shape_solid_grey_paginator));
            mImgFourthCircle.setImageDrawable(getInstance().getResources().getDrawable(R.drawable.ic_circle_shape_solid_grey_paginator));
            mImgFifthCircle.setImageDrawable(getInstance().getResources().getDrawable(R.drawable.ic_circle_shape_solid_grey_paginator));
            mImgSixCircle.setImageDrawable(getInstance().getResources().getDrawable(R.drawable.ic_circle_shape_solid_grey_paginator_selected));
        }
    }

    /**
     * Attaches the adapter and listens for page changes, so that swipes update mFragmentId and the
     * indicators just as the arrow clicks do.
     */
    private void init() {
        HappyButtonPageAdapter mHappyButtonPageAdapter = new HappyButtonPageAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mHappyButtonPageAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The index is stored before slide runs, so a later arrow click steps from the
                // page actually shown. For example, a swipe to 3 and then a right-arrow click
                // gives 4.
                mFragmentId = position;
                HappyButtonActivity.this.slide(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns true when the toolbar's up button was handled here. Otherwise it returns
        // whatever the superclass reports.
        boolean onclick = false;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            // The slide animation is applied right after finish, so closing the screen moves it
            // out to the right.
            overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
            onclick = true;
        } else {
            onclick = super.onOptionsItemSelected(item);
        }

        return onclick;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The reference is cleared only if it still points to this activity, so a newer instance
        // that has already replaced it is not wiped.
        if (getInstance() == this) {
            this.setInstance(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
