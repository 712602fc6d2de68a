/*
 * Home screen that shows three pages of icon grids in a ViewPager and opens a feature screen for
 * each tapped cell. initData fills three model lists, and a pre-draw listener set in initView
 * reads them on its first pass: it sizes the grids from the pager's measured size, binds the
 * adapters and pager, and starts an ad request aimed at the first grid's adapter. The arrow
 * buttons move between pages, and onPageSelected shows or hides the arrows. onResume clears the
 * image cache, onDestroy stops the ad, initLib sets up the print driver library, and a static
 * block loads a native library when the class loads.
 */
package com.galdaria.epson.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.epson.android.smartprint.R;
import com.epson.isv.eprinterdriver.Ctrl.EPrintManager;
import com.galdaria.cache.saveImg.ImageCache;
import com.galdaria.epson.activity.heka.HK_Edit_Activity;
import com.galdaria.epson.activity.hongbao.Hongbao_EditActivity;
import com.galdaria.epson.activity.me.ImagesActivity;
import com.galdaria.epson.activity.mj.MianJu_IndexActivity;
import com.galdaria.epson.activity.mp.MP_IndexActivity;
import com.galdaria.epson.activity.mxp.MXP_Edit_Activity;
import com.galdaria.epson.activity.print.PrinterSettingActivity;
import com.galdaria.epson.activity.qiqiu.QiQiuIndexActivity;
import com.galdaria.epson.activity.rili.RiLiIndexActivity;
import com.galdaria.epson.activity.setting.SettingActivity;
import com.galdaria.epson.activity.setting.WebActivity;
import com.galdaria.epson.activity.sjk.SJK_Activity;
import com.galdaria.epson.activity.sz.ShanZi_EditActivity;
import com.galdaria.epson.activity.tiezhi.TZIndexActivity;
import com.galdaria.epson.activity.zhengjianzhao.ZJZ_Activity;
import com.galdaria.epson.adapter.MainGridAdapter;
import com.galdaria.epson.adapter.ViewPagerAdapter;
import com.galdaria.epson.model.Adv;
import com.galdaria.epson.model.GridItemModel;
import com.galdaria.epson.net.http.AdControl;
import com.galdaria.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 */
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private ViewPager viewpage;
    /**
     * Guards the one-time setup in onPreDraw. The listener is never removed, so it runs before
     * every draw, and this flag keeps the adapters and pager adapter from being rebuilt each
     * frame.
     */
    private boolean hasMeasured = false;
    private View view1, view2, view3;
    private GridView gridView1, gridView2, gridView3;
    private ArrayList<View> list;
    private ImageView img_main_left, img_main_right;
    private ImageView img_print_setting;
    private ImageView img_setting;

    /**
     * One resource per cell, six per page, matching the two-column, three-row grid. The sixth cell
     * on this page gets model id 5, which onItemClick treats as the ad cell.
     */
    private int[] grid1_item_res = new int[]{R.drawable.main_shoujike_icon, R.drawable.main_zhengjianzhao_icon, R.drawable.main_hongbao_icon, R.drawable.main_rili_icon, R.drawable.main_mingpian_icon, -1};
    private int[] grid2_item_res = new int[]{R.drawable.main_heka_icon, R.drawable.main_shanzi_icon, R.drawable.main_tiepian_icon, R.drawable.main_mingxinpian_icon, R.drawable.main_qiqiu_icon, R.drawable.main_mianju_icon};
    /**
     * Only the first cell has an icon here. Ids 21 to 25 have no case in onItemClick, so tapping
     * those cells opens nothing.
     */
    private int[] grid3_item_res = new int[]{R.drawable.main_xiangce_icon, 0, 0, 0, 0, 0};

    /**
     * initData gives the models ids i, i+10 and i+20, and onItemClick switches on these ids.
     */
    private List<GridItemModel> gridItemModels1 = new ArrayList<>();
    private List<GridItemModel> gridItemModels2 = new ArrayList<>();
    private List<GridItemModel> gridItemModels3 = new ArrayList<>();

    /**
     * The first adapter also carries the ad: AdControl is handed it, the id 5 cell reads getAdv
     * from it, and onDestroy calls stopAd on it. It stays null until the first pre-draw.
     */
    public MainGridAdapter gridAdapter1;
    public MainGridAdapter gridAdapter2;
    public MainGridAdapter gridAdapter3;


    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {
        setContentView(com.galdaria.epson.lib.R.layout.activity_main);
        viewpage = (ViewPager) findViewById(R.id.viewpage);
        // The same layout is inflated three times so each page has its own independent GridView.
        // The views reach the pager only through list.
        view1 = getLayoutInflater().inflate(R.layout.viewpager_item, null);
        view2 = getLayoutInflater().inflate(R.layout.viewpager_item, null);
        view3 = getLayoutInflater().inflate(R.layout.viewpager_item, null);
        gridView1 = (GridView) view1.findViewById(R.id.gridview);
        gridView2 = (GridView) view2.findViewById(R.id.gridview);
        gridView3 = (GridView) view3.findViewById(R.id.gridview);

        // One listener serves all three grids. onItemClick tells the grids apart by model id, not
        // by position.
        gridView1.setOnItemClickListener(this);
        gridView2.setOnItemClickListener(this);
        gridView3.setOnItemClickListener(this);

        // The order of list is the page order. onPageSelected uses list.size() to find the last
        // page.
        list = new ArrayList<View>();
        list.add(view1);
        list.add(view2);
        list.add(view3);

        img_main_left = (ImageView) findViewById(R.id.img_main_left);
        img_main_right = (ImageView) findViewById(R.id.img_main_right);
        img_main_left.setOnClickListener(this);
        img_main_right.setOnClickListener(this);

        img_print_setting = (ImageView) findViewById(R.id.img_print_setting);
        img_setting = (ImageView) findViewById(R.id.img_setting);
        img_print_setting.setOnClickListener(this);
        img_setting.setOnClickListener(this);


        viewpage.setOnPageChangeListener(this);

        // Measured sizes exist only after layout, so grid sizing and adapter binding wait for the
        // first pre-draw.
        ViewTreeObserver vto = viewpage.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!hasMeasured) {
                    int
                            height = viewpage.getMeasuredHeight(),
                            width = viewpage.getMeasuredWidth();

                    ViewGroup.LayoutParams param = gridView1.getLayoutParams();
                    // For example, with a width of 1080: 1080 * 0.6 = 648, cast to int and halved
                    // gives 324 per column. The height is 324 plus Utils.dip2px(context, 5); if
                    // that returns 15, the height is 339, and the grid becomes 648 by 1017.
                    int
                            grid_item_width = (int) (width * 0.6) / 2,
                            grid_item_height = grid_item_width + Utils.dip2px(context, 5);
                    // 两列三行的网格尺寸
                    param.width = grid_item_width * 2;
                    param.height = grid_item_height * 3;


                    // One LayoutParams object is applied to all three grids, so every page has the
                    // same grid size.
                    gridView1.setLayoutParams(param);
                    gridView2.setLayoutParams(param);
                    gridView3.setLayoutParams(param);

                    gridAdapter1 = new MainGridAdapter(context, gridItemModels1, grid_item_width, grid_item_height);
                    gridAdapter2 = new MainGridAdapter(context, gridItemModels2, grid_item_width, grid_item_height);
                    gridAdapter3 = new MainGridAdapter(context, gridItemModels3, grid_item_width, grid_item_height);


                    gridView1.setAdapter(gridAdapter1);
                    gridView2.setAdapter(gridAdapter2);
                    gridView3.setAdapter(gridAdapter3);

                    // The pager adapter is set only after the grids have adapters, so the pages
                    // are already filled when shown. The ad request follows because AdControl
                    // needs gridAdapter1 to exist.
                    viewpage.setAdapter(new ViewPagerAdapter(list, width, height));
                    requestAd();
                }
                // This is set after the first pass. Returning true lets every draw go ahead.
                hasMeasured = true;
                return true;
            }
        });
    }

    @Override
    public void initData() {
        // The loop bound comes from grid1_item_res. All three arrays have six entries; a shorter
        // second or third array would throw ArrayIndexOutOfBoundsException, and a longer one would
        // lose its extra entries.
        for (int i = 0; i < grid1_item_res.length; i++) {
            gridItemModels1.add(new GridItemModel(i, grid1_item_res[i]));
            gridItemModels2.add(new GridItemModel(i + 10, grid2_item_res[i]));
            gridItemModels3.add(new GridItemModel(i + 20, grid3_item_res[i]));
        }
        DeviceUtil.initScreenSize(context);
        // Driver setup runs here, after the screen size is recorded.
        initLib();
    }


    /**
     * 加载广告
     */
    private void requestAd() {
        // The ad result goes to the first page's adapter, which backs the id 5 cell.
        AdControl control = new AdControl(gridAdapter1);
        control.request(context);
    }


    /**
     * Required by OnPageChangeListener; unused.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 hides the left arrow and the last page hides the right arrow. With three pages,
        // page 1 shows both. With a single page, the first branch wins and the right arrow stays
        // visible.
        if (position == 0) {
            img_main_left.setVisibility(View.INVISIBLE);
            img_main_right.setVisibility(View.VISIBLE);
        } else if (list.size() - 1 == position) {
            img_main_left.setVisibility(View.VISIBLE);
            img_main_right.setVisibility(View.INVISIBLE);
        } else {
            img_main_left.setVisibility(View.VISIBLE);
            img_main_right.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.img_print_setting:
                Intent intent_print_setting = new Intent(this, PrinterSettingActivity.class);
                startActivity(intent_print_setting);
                break;
            case R.id.img_setting:
                intent = new Intent(context, SettingActivity.class);
                startActivity(intent);
                break;
            // Clamps at 0. From page 0: -1 becomes 0. From page 2: the result is 1. setCurrentItem
            // then triggers onPageSelected, which updates the arrows.
            case R.id.img_main_left:// 包含0到非0的判断
                viewpage.setCurrentItem(viewpage.getCurrentItem() - 1 <= 0 ? 0 : viewpage.getCurrentItem() - 1);
                break;
            case R.id.img_main_right:
                // The upper bound is the pager's current child count, not the adapter's page
                // count. For example, on page 1 with 3 children attached, 2 >= 3 is false, so the
                // pager moves to page 2.
                viewpage.setCurrentItem(viewpage.getCurrentItem() + 1 >= viewpage.getChildCount() ? viewpage.getChildCount() - 1 : viewpage.getCurrentItem() + 1);
                break;
        }

    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // When Utils.SDFreeSizeISEndle returns false for 20, the tap is dropped before any screen
        // opens.
        if (!Utils.SDFreeSizeISEndle(context, 20)) {
            return;
        }

        Intent intent;
        // The model comes from the tapped grid's own adapter, so its id identifies both the page
        // and the cell.
        GridItemModel model = (GridItemModel) adapterView.getAdapter().getItem(position);

        switch (model.id) {
            case 0:
                intent = new Intent(context, SJK_Activity.class);
                startActivity(intent);
                break;
            case 1:
                Intent intent_zhengjianzhao = new Intent(this, ZJZ_Activity.class);
                startActivity(intent_zhengjianzhao);
                break;
            case 2:
                intent = new Intent(context, Hongbao_EditActivity.class);
                // The red-envelope editor gets a drawable-type model with back and front
                // templates, passed as string resource ids.
                intent.putExtra("modelType", EditActivity.MODEL_RES_DRAWABLE);
                intent.putExtra(EditActivity.B_Template, R.string.hongbao1_bg);
                intent.putExtra(EditActivity.F_Template, R.string.hongbao1);
                intent.putExtra("titleText", "红包正面");
                startActivity(intent);
                break;
            case 3:
                intent = new Intent(context, RiLiIndexActivity.class);
                intent.putExtra("titleText", "日历");
                startActivity(intent);
                break;
            case 4:
                intent = new Intent(context, MP_IndexActivity.class);
                startActivity(intent);
                break;
            case 5:
                // The adapter is null before the first pre-draw. If there is no ad, or its link is
                // empty, the tap does nothing.
                if (gridAdapter1 != null) {
                    Adv adv = gridAdapter1.getAdv();
                    if (adv != null && !TextUtils.isEmpty(adv.link_url)) {
                        Intent intent_ad = new Intent(this, WebActivity.class);
                        intent_ad.putExtra("url", adv.link_url);
                        startActivity(intent_ad);
                    }
                }
                break;


            // Ids 10 to 15 are the second page. The card and postcard editors receive their size
            // from static fields on the target activity, and the orientation flag is set to true.
            case 10:
                intent = new Intent(this, HK_Edit_Activity.class);
                intent.putExtra("titleText", "贺卡正面");
                intent.putExtra("modelType", EditActivity.MODEL_RES_SIZE);
                intent.putExtra("width", HK_Edit_Activity.width);
                intent.putExtra("height", HK_Edit_Activity.height);
                intent.putExtra("modelOrientation", true);
                startActivity(intent);
                break;
            case 11:
                intent = new Intent(context, ShanZi_EditActivity.class);
                intent.putExtra("modelType", EditActivity.MODEL_RES_DRAWABLE);
                intent.putExtra(EditActivity.F_Template, R.string.shanzi_model);
                intent.putExtra("titleText", "扇子正面");
                startActivity(intent);
                break;
            case 12:
                Intent intent_tiepian = new Intent(this, TZIndexActivity.class);
                startActivity(intent_tiepian);
                break;
            case 13:
                intent = new Intent(context, MXP_Edit_Activity.class);
                intent.putExtra("modelType", EditActivity.MODEL_RES_SIZE);
                intent.putExtra("width", MXP_Edit_Activity.width);
                intent.putExtra("height", MXP_Edit_Activity.height);
                intent.putExtra("modelOrientation", true);
                intent.putExtra("titleText", "明信片正面");
                startActivity(intent);
                break;
            case 14:
                intent = new Intent(context, QiQiuIndexActivity.class);
                intent.putExtra("titleText", "气球");
                startActivity(intent);
                break;
            case 15:
                intent = new Intent(context, MianJu_IndexActivity.class);
                intent.putExtra("titleText", "面具");
                startActivity(intent);
                break;

            // On the third page, only id 20 is handled.
            case 20:
                Intent intent_tupian = new Intent(this, ImagesActivity.class);
                startActivity(intent_tupian);
                break;


        }

    }

    /**
     * Calls clear on the ImageCache singleton. It runs from onResume, so it also runs each time
     * the user returns from a screen opened here.
     */
    protected void DestroyCache() {
        ImageCache imageCache = ImageCache.getInstance();
        imageCache.clear();
        Log.d("TEST", "清楚缓存...");
    }

    @Override
    protected void onResume() {
        // The cache is cleared before super.onResume runs.
        DestroyCache();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // This check is needed because the activity can end before the first pre-draw, when the
        // adapter is still null.
        if (gridAdapter1 != null) {
            gridAdapter1.stopAd();
        }
        super.onDestroy();
    }


    /**
     * Package-private; initLib assigns it from EPrintManager.instance().
     */
    EPrintManager epManager;


    private void initLib() {
        // 初始化 lib 库
        epManager = EPrintManager.instance();
        // 使用指定好的文件
        String libPath = "/data/data/com.epson.android.smartprint/lib";
        // A fixed directory path and file name. initEscprLib receives these together with the
        // application context.
        String libName = "libeprinterdriver.so";

        epManager.initEscprLib(getApplicationContext(), libPath, libName);
    }

    static {
        // The static block runs once, when the class loads and before any instance is created. If
        // the library cannot be found, System.loadLibrary throws UnsatisfiedLinkError and the
        // class fails to load.
        System.loadLibrary("jpeg-8c");
    }
}
