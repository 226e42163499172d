/*
 * Shows a screen with two panels switched by tabs: a three-column grid of drawing categories and
 * an embedded web image search. The categories are built from a string array paired by index with
 * categoryIcons and passed to the main-looper handler, which builds the adapter. The adapter's
 * click callbacks either open the sketch list or launch an image picker. Picker results are stored
 * in AppState.imagePath, and startTraceActivity passes that path, with AppState.categoryName, to
 * one of two tracing screens chosen by the AppConstant_select_btn preference. Several navigation
 * paths first show an ad through AdHelper and start the next screen from its callback.
 */
package com.bralelio.drawing.tracedrawing.Activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.easydraw.drawtrace.sketchline.R;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.gyf.immersionbar.ImmersionBar;
import com.bralelio.drawing.tracedrawing.AdHelper;
import com.bralelio.drawing.tracedrawing.AdsManager.PrefsUtil;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Locale;

import adapter.CategoryAdapter;
import common.AppState;
import common.BackgroundTask;
import common.PermissionHelper;
import model.CategoryItem;
import model.ImageItem;
import utils.UriUtils;

public class Categories_Activity extends AppCompatActivity {
    public CategoryItem categoryItem;
    public String[] categoryNames;

    /**
     * Records the screen last asked for: sketchListScreen on a category click, tracePhotoScreen in
     * openTracePhoto and backScreen in finishWithBackScreen.
     */
    public String nextScreen = "back_screen";
    /**
     * Used by both the adapter's camera callback and the gallery tab; the adapter's folder
     * callback uses 105 instead.
     */
    public static final int CAMERA_REQUEST_CODE = 102;
    public RelativeLayout categoryPanel, webPanel;
    /**
     * Entry i is the icon for the i-th name in R.array.category_names, so that array must hold at
     * most these 18 entries.
     */
    public int[] categoryIcons = {
            R.drawable.ic_camera_image, R.drawable.ic_gallery_image,
            R.drawable.ic_animal_image, R.drawable.ic_brids_image,
            R.drawable.ic_butterfly_image, R.drawable.ic_cafe_image,
            R.drawable.ic_cartoon_image, R.drawable.ic_christmas_tree_image,
            R.drawable.ic_festivals_image, R.drawable.ic_flowers_image,
            R.drawable.ic_fruits_image, R.drawable.ic_general_image,
            R.drawable.ic_mehndi_image, R.drawable.ic_nature_image,
            R.drawable.ic_properties_image, R.drawable.ic_rangoli_image,
            R.drawable.ic_sports_image, R.drawable.ic_vehicals_image
    };
    public TextView categoryLabel, browseLabel;
    public ImageView categoryTabIcon, browseTabIcon, backButton, galleryIcon, helpIcon;
    public ArrayList<CategoryItem> category_items = new ArrayList<>();
    public WebView webView;
    public CategoryAdapter adapter;
    public String backScreen = "back_screen";
    public String sketchListScreen = "sketch_list";
    public String tracePhotoScreen = "trace_photo";
    public String rootFragmentTag = "root_fagment";
    public String cameraEvent = "camera_event";
    public String galleryEvent = "gallery_event";
    public String sketchListTag = "sketch_list";
    /**
     * Set to sketchListTag when a category row is clicked.
     */
    public String selectedSection;
    public ArrayList<ImageItem> pickedImages = new ArrayList<>();
    public RecyclerView category_rv_data;
    public LottieAnimationView loaderView;
    public LinearLayout categoryTab, browseTab, galleryTab;

    /**
     * Bound to the main looper, so the views and the adapter are always touched on the UI thread
     * whatever thread sends the message; what 0 means the list is ready and 99 means loading
     * failed.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 0:
                    // The adapter is rebuilt only when the list has items; otherwise the current
                    // adapter field is set on the grid, which is null until the first build.
                    if (category_items.size() > 0) {
                        adapter = new CategoryAdapter(Categories_Activity.this, category_items) {
                            @Override
                            public void onItemClick(int pos, View view) {
                                if (view.getId() == R.id.row_category_rel_main) {
                                    selectedSection = sketchListTag;
                                    // Stored globally so later screens can read it;
                                    // startTraceActivity lowercases it into the "name" extra.
                                    AppState.categoryName = category_items.get(pos).name.trim();
                                    // Without the permissions only a toast is shown and nothing
                                    // opens.
                                    if (PermissionHelper.hasPermissions(Categories_Activity.this)) {
                                        nextScreen = sketchListScreen;
                                        openAllSketches();
                                    } else {
                                        Toast.makeText(Categories_Activity.this, getString(R.string.you_need_to_enable), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onCameraClick(int pos, View view) {
                                if (PermissionHelper.hasPermissions(Categories_Activity.this)) {
                                    // The captured photo comes back to onActivityResult with
                                    // request code 102.
                                    ImagePicker.Companion.with(Categories_Activity.this).cameraOnly().start(CAMERA_REQUEST_CODE);
                                } else {
                                    Toast.makeText(Categories_Activity.this, getString(R.string.you_need_to_enable), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFolderClick(int pos, View view) {
                                if (PermissionHelper.hasPermissions(Categories_Activity.this)) {
                                    // saveDir sets the picker's output folder to the app's
                                    // external DCIM directory; code 105 is resolved in
                                    // onActivityResult the same way as a camera result.
                                    ImagePicker.Companion.with(Categories_Activity.this).galleryOnly().saveDir(getExternalFilesDir(Environment.DIRECTORY_DCIM)).start(105);
                                } else {
                                    Toast.makeText(Categories_Activity.this, getString(R.string.you_need_to_enable), Toast.LENGTH_SHORT).show();
                                }

                            }
                        };
                    }
                    category_rv_data.setAdapter(adapter);
                    break;
                case 99:
                    hideLoader();
                    break;
            }
        }
    };

    /**
     * Exposed to page JavaScript as window.Hello; processHTML gives the script injected in
     * onLoadResource a callable target, and that script does its work while building the argument.
     */
    public class JsBridge {
        @JavascriptInterface
        public void processHTML(String line) {
        }

        @JavascriptInterface
        public void processHTML1(String line) {
        }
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
                .statusBarColor(R.color.purple)
                .navigationBarColor(R.color.white)
                .navigationBarDarkIcon(true)
                .init();

        // Runs before setContentView so the inflated layout and later getString calls use the
        // stored language.
        applyLocale(this);

        setContentView(R.layout.activity_categories);

        AdHelper.loadBanner(this, false);

        // find views here

        categoryPanel = findViewById(R.id.viewCategory);
        webPanel = findViewById(R.id.viewWeb);
        backButton = findViewById(R.id.imgBack);

        galleryIcon = findViewById(R.id.fragGallery);
        browseTabIcon = findViewById(R.id.fragWeb);
        helpIcon = findViewById(R.id.icon_help);
        categoryTabIcon = findViewById(R.id.fragCategory);

        category_rv_data = findViewById(R.id.category_rv_data);

        categoryLabel = findViewById(R.id.txtCategory);
        browseLabel = findViewById(R.id.txtBrowse);

        categoryTab = findViewById(R.id.llCategory);
        browseTab = findViewById(R.id.llBrowser);
        galleryTab = findViewById(R.id.llGallery);

        // Loading is started here, and the grid receives its adapter later through handler message
        // 0.
        loadCategories();
        setupWebView();

        category_rv_data.setHasFixedSize(true);
        // Three columns per row.
        GridLayoutManager gridlayout = new GridLayoutManager(this, 3);
        category_rv_data.setLayoutManager(gridlayout);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The help icon opens the sketch or trace info screen, depending on the same preference
        // that startTraceActivity uses.
        helpIcon.setOnClickListener(view -> onSelectToggle(view));

        categoryTab.setOnClickListener(view -> {
            showCategoryTab(view);
        });

        browseTab.setOnClickListener(view -> {
            showBrowseTab(view);
        });

        galleryTab.setOnClickListener(view -> {
            onGalleryClick(view);
        });
    }

    /**
     * A preference value of true opens SketchInfo_Activity; false, the default when the key is
     * absent, opens TraceInfo_Activity.
     */
    private void onSelectToggle(View view) {
        if (PrefsUtil.getBooleanPref(this, "AppConstant_select_btn", false)) {
            openSketchInfo();
        } else {
            openTraceInfo();
        }
    }


    /**
     * Both icons keep the same drawables; only the tab backgrounds, label colours and panel
     * visibility swap, with the selected tab taking category_frag_bg and white text.
     */
    private void showCategoryTab(View view) {
        categoryTabIcon.setImageResource(R.drawable.ic_category);
        browseTabIcon.setImageResource(R.drawable.ic_browse);

        categoryTab.setBackgroundResource(R.drawable.category_frag_bg);
        categoryLabel.setTextColor(categoryLabel.getContext().getColor(R.color.white));

        browseLabel.setTextColor(browseLabel.getContext().getColor(R.color.main_color));
        browseTab.setBackgroundResource(R.drawable.category_frag_white_bg);

        categoryPanel.setVisibility(View.VISIBLE);
        webPanel.setVisibility(View.GONE);
    }

    /**
     * Mirror of showCategoryTab: the browse tab gets the selected styling and the web panel
     * replaces the category grid.
     */
    private void showBrowseTab(View view) {
        categoryTabIcon.setImageResource(R.drawable.ic_category);
        browseTabIcon.setImageResource(R.drawable.ic_browse);

        categoryLabel.setTextColor(categoryLabel.getContext().getColor(R.color.main_color));
        browseLabel.setTextColor(browseLabel.getContext().getColor(R.color.white));

        categoryTab.setBackgroundResource(R.drawable.category_frag_white_bg);
        browseTab.setBackgroundResource(R.drawable.category_frag_bg);

        categoryPanel.setVisibility(View.GONE);
        webPanel.setVisibility(View.VISIBLE);
    }

    private void onGalleryClick(View view) {
        if (PermissionHelper.hasPermissions(Categories_Activity.this)) {
            // Uses CAMERA_REQUEST_CODE rather than 105, so the result takes the camera branch;
            // both branches resolve the path and start tracing in the same way.
            ImagePicker.Companion.with(Categories_Activity.this).galleryOnly().start(CAMERA_REQUEST_CODE);
        } else {
            Toast.makeText(Categories_Activity.this, getString(R.string.you_need_to_enable), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Loads a fixed image-search URL with JavaScript turned on, which the viewport script needs.
     * registerForContextMenu makes long presses on the page reach onCreateContextMenu.
     */
    public void setupWebView() {
        webView = findViewById(R.id.webView);
        String url = "https://www.bing.com/images/search?sp=1&pq=line+dr&sc=8-7&cvid=18D76BEEC95A40078DCE84ACB0381D6B&q=easy+line+drawings&qft=+filterui:photo-transparent&FORM=IRFLTR";
        webView.loadUrl(url);

        registerForContextMenu(webView);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // The name "Hello" must match window.Hello in the script injected by onLoadResource.
        webView.addJavascriptInterface(new JsBridge(), "Hello");

        webView.setWebViewClient(new WebViewClient() {
            public void doUpdateVisitedHistory(WebView webView, String url, boolean z) {
                super.doUpdateVisitedHistory(webView, url, z);
            }

            // Called for every resource the page loads, so the viewport rewrite is repeated while
            // assets arrive. For a 412px-wide client the script sets initial-scale to 412 / 1024 ≈
            // 0.402, which fits the 1024px layout to the screen.
            public void onLoadResource(WebView webView, String str) {
                super.onLoadResource(webView, str);
                if (webView == null) {
                    return;
                }
                // Forces a 1024px wide viewport scaled to the screen width
                Categories_Activity.this.webView.loadUrl("javascript:window.Hello.processHTML(document.querySelector('meta[name=\"viewport\"]').setAttribute('content', 'width=1024px, initial-scale=' + (document.documentElement.clientWidth / 1024)));");

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }
        });


        webView.setOnTouchListener(touchListener);
    }

    /**
     * Every branch returns false, so the listener never consumes an event and the WebView still
     * scrolls, zooms and gets long presses.
     */
    public static boolean consumeTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                return false;
            case MotionEvent.ACTION_UP:
                return false;

        }
        return false;
    }

    public View.OnTouchListener touchListener = (v, event) -> {
        return consumeTouch(v, event);
    };

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Only a long press on an image inside a link opens the menu; plain images and plain links
        // show nothing.
        if (webView.getHitTestResult().getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            // The user has long-pressed on an image link
            Message msg = new Handler().obtainMessage();
            // The call fills the message's data with the link under the press as "url" and the
            // image source as "src", which are read right after.
            webView.requestFocusNodeHref(msg);
            String url = msg.getData().getString("url");
            String imageSrc = msg.getData().getString("src");
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
            builder.setTitle("Select an Option");
            // Item index 0 selects the image and 1 downloads it; the index reaches
            // onImageOptionSelected as which.
            builder.setItems(new CharSequence[]{"Select Image", "Download Image"}, (dialog, which) -> onImageOptionSelected(imageSrc, url, dialog, which));
            builder.setNegativeButton("Cancel", (dialog, which) -> Categories_Activity.dismissDialog(dialog, which));
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Both options use the image source, not the link. Select passes it as image_url to
     * SelectImageActivity after an ad, and Download has Glide fetch it and hand it to
     * ImageDownloadTarget to save.
     */
    private void onImageOptionSelected(String imageSrc, String url, DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                Intent selectImageIntent = new Intent(Categories_Activity.this, SelectImageActivity.class);
                selectImageIntent.putExtra("image_url", imageSrc);
                AdHelper.showAd(this, () -> startActivityIntent(selectImageIntent));
                break;
            case 1:
                Glide.with(Categories_Activity.this)
                        .load(imageSrc)
                        .into(new ImageDownloadTarget(Categories_Activity.this));
                break;
        }
    }

    private void startActivityIntent(Intent intent) {
        startActivity(intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored.
        if (resultCode == RESULT_OK) {
            Uri imageUri = data.getData();
            // Code 102 covers both camera capture and the gallery tab.
            if (requestCode == CAMERA_REQUEST_CODE) {
                try {
                    AppState.imagePath = UriUtils.getRealPath(Categories_Activity.this, imageUri);
                } catch (URISyntaxException e) {
                    // A path that cannot be resolved is rethrown unchecked, so the callback ends
                    // with that exception.
                    throw new RuntimeException(e);
                }
            } else if (requestCode == 105) {
                try {
                    AppState.imagePath = UriUtils.getRealPath(Categories_Activity.this, imageUri);
                } catch (URISyntaxException e) {
                    throw new RuntimeException(e);
                }
            } else {
                // Any other request code is expected to carry an "ImagePickerImages" list, and the
                // path of its first item is used.
                pickedImages = data.getParcelableArrayListExtra("ImagePickerImages");
                AppState.imagePath = pickedImages.get(0).getPath();
                openTracePhoto();

                // openTracePhoto has already started the trace activity, so returning here keeps
                // startTraceActivity below from starting it a second time.
                return;
            }

            startTraceActivity();
        }
    }

    @Override
    public void onBackPressed() {
        // The exit ad runs first; the actual back navigation happens in its callback.
        AdHelper.showExitAd(Categories_Activity.this, () -> finishWithBackScreen());

    }

    /**
     * Runs the default back handling that the override above bypasses, then records backScreen and
     * calls finish.
     */
    private void finishWithBackScreen() {
        super.onBackPressed();
        nextScreen = backScreen;
        finish();

    }


    public void openAllSketches() {
        // The ad runs first, and CategoryAllSketches_Activity is started from its callback.
        AdHelper.showAd(this, () -> startAllSketches());
    }

    private void startAllSketches() {
        startActivity(new Intent(this, CategoryAllSketches_Activity.class));
    }

    public void openSketchInfo() {
        AdHelper.showAd(this, () -> startSketchInfo());
    }

    private void startSketchInfo() {
        startActivity(new Intent(this, SketchInfo_Activity.class));
    }

    public void openTraceInfo() {
        AdHelper.showAd(this, () -> startTraceInfo());
    }

    private void startTraceInfo() {
        startActivity(new Intent(this, TraceInfo_Activity.class));
    }

    /**
     * Starts tracing directly with no ad, after recording tracePhotoScreen.
     */
    public final void openTracePhoto() {
        nextScreen = tracePhotoScreen;


        startTraceActivity();
    }

    /**
     * Built on BackgroundTask: onPreExecute shows the loader, doInBackground fills category_items
     * and posts to the handler, and onPostExecute hides the loader.
     */
    public final void loadCategories() {
        BackgroundTask categoryTask = new BackgroundTask(this) {
            @Override
            public void doInBackground() {
                try {
                    // Clearing first keeps a repeated call from adding the categories twice.
                    category_items.clear();
                    categoryNames = getResources().getStringArray(R.array.category_names);
                    for (int i = 0; i < categoryNames.length; i++) {

                        // A new CategoryItem is made on each pass, so the list entries are
                        // distinct objects even though the field is reused.
                        categoryItem = new CategoryItem();

                        categoryItem.id = i;
                        // With 18 icons, a 19th name gives i = 18 and an
                        // ArrayIndexOutOfBoundsException, which the catch below turns into message
                        // 99 and a rethrow.
                        categoryItem.icon = categoryIcons[i];
                        categoryItem.name = categoryNames[i];
                        category_items.add(categoryItem);
                    }
                    // Posted only after every item is in the list, so the adapter sees the full
                    // set.
                    handler.sendMessage(handler.obtainMessage(0));


                } catch (Exception e) {
                    // Hides the loader through the handler before the exception is rethrown.
                    handler.sendMessage(handler.obtainMessage(99));
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onPostExecute() {
                hideLoader();
            }

            @Override
            public void onPreExecute() {
                showLoader();
            }
        };
        categoryTask.execute();


    }

    /**
     * Guarded so that it does nothing while no loader view is assigned; showLoader is guarded the
     * same way.
     */
    public void hideLoader() {
        if (loaderView != null) loaderView.setVisibility(View.GONE);
    }

    public void showLoader() {
        if (loaderView != null) loaderView.setVisibility(View.VISIBLE);
    }

    /**
     * The "NAME" preference holds a language code, and an empty value falls back to "en"; a stored
     * "fr" gives new Locale("fr"). This sets both the JVM default locale and this activity's
     * resource configuration.
     */
    public static void applyLocale(Activity activity) {
        String language = "en";

        if (!PrefsUtil.getStringPref(activity, "NAME", "").isEmpty()) {
            language = PrefsUtil.getStringPref(activity, "NAME", "");

        }


        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = activity.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();
        // The toolbar home button takes the same ad-gated path as the back key.
        if (id == android.R.id.home) {

            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public final void startTraceActivity() {
        // A preference value of true opens CameraSketch_Activity; false or absent opens
        // SketchTracePaper_Activity.
        Intent intent = PrefsUtil.getBooleanPref(this, "AppConstant_select_btn", false) ? new Intent(this, CameraSketch_Activity.class) : new Intent(this, SketchTracePaper_Activity.class);
        intent.putExtra("custemImage", true);
        intent.putExtra("ImagePath", AppState.imagePath);
        // toLowerCase() uses the default locale that applyLocale set, and the name is the last
        // category stored in AppState.
        intent.putExtra("name", AppState.categoryName.toLowerCase());

        startActivity(intent);
    }

}
