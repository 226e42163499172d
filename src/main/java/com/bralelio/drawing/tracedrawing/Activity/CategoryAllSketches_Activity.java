/*
 * Shows every sketch image of the chosen category in a three-column grid and opens the tapped one
 * for drawing. loadSketches lists the asset folder named by the lowercased AppState.categoryName
 * on a background task and fills the shared sketches list. It then posts message 0, or 99 on
 * error, to the main-thread handler, which builds the adapter and attaches it to the RecyclerView.
 * A tap stores the picked path in AppState and, after an interstitial, opens the camera or the
 * trace-paper screen according to the AppConstant_select_btn preference that Home_Activity writes.
 */
package com.bralelio.drawing.tracedrawing.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.easydraw.drawtrace.sketchline.R;
import com.gyf.immersionbar.ImmersionBar;
import com.bralelio.drawing.tracedrawing.AdHelper;
import com.bralelio.drawing.tracedrawing.AdsManager.PrefsUtil;

import java.io.File;
import java.util.ArrayList;

import adapter.SketchListAdapter;
import common.AppState;
import common.BackgroundTask;
import common.SketchItem;
import utils.Action;

public class CategoryAllSketches_Activity extends AppCompatActivity {
    public TextView titleText;
    public RecyclerView recyclerView;
    public ImageView backImage;
    public ArrayList<SketchItem> sketches = new ArrayList<>();
    public SketchListAdapter adapter;
    public SketchItem sketch;

    @Override
    public void onBackPressed() {
        // Closing runs as the interstitial's callback, so the screen stays open until AdHelper
        // invokes it.
        AdHelper.showBackInterstitial(this, this::closeActivity);
    }

    private void closeActivity() {
        // Calls the framework back handling directly, skipping the overridden onBackPressed so the
        // back interstitial is not requested a second time.
        super.onBackPressed();
        finish();
    }

    /**
     * Bound to the main looper, so the adapter and RecyclerView are touched on the UI thread even
     * though loadSketches posts from a background thread. Codes other than 0 and 99 return without
     * calling onLoadFinished.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 99:
                    // Load failed
                    break;
                case 0:
                    // With an empty list no adapter is built, so setAdapter receives whatever
                    // adapter already holds, which is null on the first load.
                    if (sketches.size() > 0) {
                        adapter = new SketchListAdapter(CategoryAllSketches_Activity.this, sketches) {
                            @Override
                            public void onItemClick(int position, View v) {
                                // Only taps on the row's main layout open a sketch. Clicks
                                // reported for any other view id do nothing.
                                if (v.getId() == R.id.row_sketch_rel_main) {
                                    AppState.sketchSelected = true;
                                    // The path goes through AppState rather than as an argument,
                                    // and openCamera and openTracePaper read it back from
                                    // AppState.imagePath.
                                    AppState.imagePath = sketches.get(position).path.trim();
                                    openSelectedSketch();
                                }
                            }
                        };
                    }
                    recyclerView.setAdapter(adapter);
                    break;
                default:
                    return;
            }
            // Reached for both 0 and 99.
            onLoadFinished();
        }
    };

    public void onLoadFinished() {
    }

    public void onLoadFailed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .barEnable(true)
                .supportActionBar(false)
                .navigationBarEnable(true)
                .navigationBarWithKitkatEnable(true)
                .navigationBarWithEMUI3Enable(true)
                .statusBarColor(R.color.blue_main)
                .navigationBarColor(R.color.white)
                .navigationBarDarkIcon(true)
                .init();
        initViews();
    }

    public final void initViews() {
        setContentView(R.layout.activity_categorysketch);

        backImage = findViewById(R.id.imgBack);
        titleText = findViewById(R.id.titleTxt);
        recyclerView = findViewById(R.id.sketch_rv_data);

        backImage.setOnClickListener(v -> onBackPressed());

        // The same category name also picks the asset folder in loadSketches and the name extra
        // sent to the drawing screens.
        titleText.setText(AppState.categoryName);

        recyclerView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);

        loadSketches();
    }

    public void openSelectedSketch() {
        Action action;
        // Home_Activity writes true from its sketch button and false from its trace button. If the
        // preference was never written, false applies and the trace paper opens.
        if (PrefsUtil.getBooleanPref(this, "AppConstant_select_btn", false)) {
            action = this::openCamera;
        } else {
            action = this::openTracePaper;
        }
        AdHelper.showInterstitial(this, action);
    }

    private void openCamera() {
        // Both drawing screens receive the same two extras: the stored image path and the
        // lowercased category name.
        startActivity(new Intent(CategoryAllSketches_Activity.this, CameraSketch_Activity.class)
                .putExtra("ImagePath", AppState.imagePath).putExtra("name", AppState.categoryName.toLowerCase()));
    }

    private void openTracePaper() {
        startActivity(new Intent(CategoryAllSketches_Activity.this, SketchTracePaper_Activity.class)
                .putExtra("ImagePath", AppState.imagePath).putExtra("name", AppState.categoryName.toLowerCase()));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void loadSketches() {
        new BackgroundTask(this) {
            @Override
            public void doInBackground() {
                try {
                    // Cleared first so a repeated load does not append duplicates of the same
                    // assets.
                    sketches.clear();
                    // Example: a category named Animals lists the assets folder animals, and a
                    // file cat.png there becomes the path animals/cat.png.
                    String folderPath = AppState.categoryName.toLowerCase();

                    for (String fileName : getAssets().list(folderPath)) {
                        String sketchPath = folderPath + File.separator + fileName;

                        // The sketch field is reassigned on each pass and ends up holding the last
                        // item added.
                        sketch = new SketchItem();
                        sketch.path = sketchPath.trim();
                        sketches.add(sketch);
                    }
                    getHandler(CategoryAllSketches_Activity.this).sendMessage(getHandler(CategoryAllSketches_Activity.this).obtainMessage(0));

                } catch (Exception ex) {
                    // Any exception, including an IOException from listing the assets, posts 99
                    // before the exception is rethrown wrapped in a RuntimeException.
                    getHandler(CategoryAllSketches_Activity.this).sendMessage(getHandler(CategoryAllSketches_Activity.this).obtainMessage(99));
                    throw new RuntimeException(ex);
                }
            }

            @Override
            public void onComplete() {
                onLoadFinished();
            }

            @Override
            public void onFailure() {
                onLoadFailed();
            }
        }.execute();
    }

    public static Handler getHandler(CategoryAllSketches_Activity instance) {
        return instance.handler;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) item goes through onBackPressed, so it also shows the back interstitial.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
