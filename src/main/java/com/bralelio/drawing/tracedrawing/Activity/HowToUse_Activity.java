/*
 * Five-page how-to-use walkthrough, where each page shows an image, a numbered title and a
 * description, with a native ad on the screen. onCreate applies the saved language, builds three
 * parallel five-entry arrays and hands them to HowToUsePagerAdapter, which inflates one
 * item_howtouse page per position. The next button advances one page and, on the last page, leaves
 * through onBackPressed. The page-change listener switches the button label between next and done,
 * and every exit goes through the back interstitial.
 */
package com.bralelio.drawing.tracedrawing.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;

import com.easydraw.drawtrace.sketchline.R;
import com.gyf.immersionbar.ImmersionBar;
import com.bralelio.drawing.tracedrawing.AdHelper;
import com.bralelio.drawing.tracedrawing.AdsManager.PrefsUtil;
import com.bralelio.drawing.tracedrawing.WrapContent_Height_View_Pager;

import java.util.Locale;


public class HowToUse_Activity extends AppCompatActivity {
    public String[] titles;
    public String[] descriptions;
    public WrapContent_Height_View_Pager pager;
    public HowToUsePagerAdapter pagerAdapter;
    public TextView nextText;
    public RelativeLayout nextButton;
    public ImageView backButton;
    /**
     * The page count comes from this array's length. descriptions and titles must have at least as
     * many entries, in the same order, or instantiateItem fails on the missing index.
     */
    public int[] imageResIds = {
            R.drawable.ic_use_img_01,
            R.drawable.ic_use_img_02,
            R.drawable.ic_use_img_03,
            R.drawable.ic_use_img_04,
            R.drawable.ic_use_img_05
    };

    @Override
    public void onBackPressed() {
        // Leaving waits for the back interstitial's callback.
        AdHelper.showBackInterstitial(this, this::finishActivity);
    }

    private void finishActivity() {
        // Calls the framework back handling directly rather than the override, so the interstitial
        // is not requested again.
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout inflates in the chosen locale.
        applyLocale(this);
        setContentView(R.layout.activity_howtouse);

        // Status bar and navigation bar color
        int statusBarColor = R.color.blue_main;
        int navBarColor = R.color.white;

        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .barEnable(true)
                .supportActionBar(false)
                .navigationBarEnable(true)
                .navigationBarWithKitkatEnable(true)
                .navigationBarWithEMUI3Enable(true)
                .statusBarColor(statusBarColor)
                .navigationBarColor(navBarColor)
                .navigationBarDarkIcon(true)
                .init();

        // The native ad is placed into the container_native_item view of this layout.
        AdHelper.loadNativeAd(this, findViewById(R.id.container_native_item), false);

        // Read after applyLocale, so these strings come from the chosen language. Entry n pairs
        // with image n and title n.
        descriptions = new String[]{
                getResources().getString(R.string.htu_txt_1),
                getResources().getString(R.string.htu_txt_2),
                getResources().getString(R.string.htu_txt_3),
                getResources().getString(R.string.htu_txt_4),
                getResources().getString(R.string.htu_txt_5)
        };

        titles = new String[]{
                getResources().getString(R.string.one),
                getResources().getString(R.string.two),
                getResources().getString(R.string.three),
                getResources().getString(R.string.four),
                getResources().getString(R.string.five)
        };

        nextButton = findViewById(R.id.rl_next);
        nextText = findViewById(R.id.tv_next);
        backButton = findViewById(R.id.back);
        pager = findViewById(R.id.viewpager2);
        // The adapter keeps the same array references, so the pages show these exact arrays.
        pagerAdapter = new HowToUsePagerAdapter(this, imageResIds, descriptions, titles);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        pager.setAdapter(pagerAdapter);

        nextButton.setOnClickListener(v -> goToNextPage(v));

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float f, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Pages 0 to 3 show next and page 4 shows done. Any other index leaves the label
                // unchanged.
                if (i == 0 || i == 1 || i == 2 || i == 3) {
                    nextText.setText(getResources().getString(R.string.next));
                } else if (i == 4) {
                    nextText.setText(getResources().getString(R.string.done));
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    private void goToNextPage(View view) {
        int currentItem = pager.getCurrentItem();
        int nextItem = currentItem + 1;

        // Example: on page 2 the pager moves to page 3. Page 4 has no next page, so the
        // walkthrough closes through onBackPressed and its interstitial.
        if (currentItem == 0 || currentItem == 1 || currentItem == 2 || currentItem == 3) {
            pager.setCurrentItem(nextItem);
        } else if (currentItem == 4) {
            onBackPressed();
        }
    }

    /**
     * Same logic as Home_Activity.applyLocale: the NAME preference when it is non-empty, otherwise
     * en.
     */
    public static void applyLocale(Activity activity) {
        String language = !PrefsUtil.getStringPref(activity, "NAME", "").isEmpty()
                ? PrefsUtil.getStringPref(activity, "NAME", "")
                : "en";
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * An inner class, so each instance holds a reference to the enclosing activity besides the
     * context it is given.
     */
    public class HowToUsePagerAdapter extends PagerAdapter {
        public String[] descriptions;
        public String[] titles;
        public LayoutInflater inflater;
        public Context context;
        public int[] images;

        public HowToUsePagerAdapter(Context context, int[] imageResIds, String[] descriptions, String[] titles) {
            this.context = context;
            this.images = imageResIds;
            this.descriptions = descriptions;
            this.titles = titles;
            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Only images sets the count. The other arrays are assumed to be at least this long.
            return images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The cast requires the root of item_howtouse to be a LinearLayout. Any other root
            // throws ClassCastException here and in destroyItem.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching, then added explicitly below. The returned view is the
            // object later passed to isViewFromObject and destroyItem.
            View itemView = inflater.inflate(R.layout.item_howtouse, container, false);
            ImageView imageView = itemView.findViewById(R.id.imageViewMain);
            TextView descriptionText = itemView.findViewById(R.id.tv_des1);
            TextView titleText = itemView.findViewById(R.id.tv_Title);

            // One position indexes all three arrays, which keeps image, description and title of a
            // page together.
            imageView.setImageResource(images[position]);
            descriptionText.setText(descriptions[position]);
            titleText.setText(titles[position]);

            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned for this position.
            container.removeView((LinearLayout) object);
        }
    }
}
