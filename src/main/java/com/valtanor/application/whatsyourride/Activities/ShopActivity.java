/*
 * Runs the in-app shop screen: four tabs (sport, fun, other, more) are states of an outer Fsm, and
 * each tab's ShopActivityState owns an inner Fsm whose substates are the packages for sale.
 * onCreate wires the views and picks, from the launching request, which screen the back button
 * restarts. It then builds both machine levels, enters the sport tab, reads the stored like
 * balance and starts the tutorial. Tab buttons switch the outer machine, the three shared substate
 * buttons switch the inner machine of whichever tab is current, and both buy dialogs read the
 * current tab's current substate name to look up prices and purchase flags. onResume and onStop
 * pair the current tab's enter and exit calls with the activity's resume and stop.
 */
package com.valtanor.application.whatsyourride.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.valtanor.application.whatsyourride.Advertising.Tapjoy.TJDialog;
import com.valtanor.application.whatsyourride.Application.Help.Consts;
import com.valtanor.application.whatsyourride.Shop.PriceConsts;
import com.valtanor.application.whatsyourride.Shop.fsm.ShopActivityState;
import com.valtanor.application.whatsyourride.Database.MainDataObject;
import com.valtanor.application.whatsyourride.Database.StaticDBData;
import com.valtanor.application.whatsyourride.Database.DatabaseHelper;
import com.valtanor.application.whatsyourride.Facebook.SDK.Util;
import com.valtanor.application.whatsyourride.R;
import com.valtanor.application.whatsyourride.Tutorial.TutorialManager;
import com.valtanor.application.whatsyourride.Views.ViewHelper;
import com.valtanor.application.whatsyourride.Widgets.AppRater;
import com.valtanor.application.whatsyourride.Widgets.WYRImageButton;
import com.valtanor.application.whatsyourride.fsm.Fsm;

public class ShopActivity extends Activity
{
    /**
     * Outer machine whose states are the four tabs; it is created inside the runnable in onCreate,
     * so the click listeners and lifecycle methods that use it rely on onCreate having run.
     */
    Fsm fsm;

    /**
     * Opened in onCreate's runnable and closed in onStop; onResume creates a new helper only when
     * this field is still null.
     */
    DatabaseHelper db;

    /**
     * Created by initTutorial; onPause calls update on it and destroy releases it and clears the
     * field.
     */
    TutorialManager tm;

    Button btnBuyForRealMoney;
    Typeface tf;
    Button btnBuyForLikes;
    WYRImageButton likesView;
    /**
     * Launch intent for PayPalEmptyActivity, prepared once in onCreate with the caller's request
     * and, for edit callers, the view id; the real-money dialog adds the substate and price before
     * starting it.
     */
    Intent emptyPayPal;
    SharedPreferences appPreferences;

    RelativeLayout shop_main_layout;
    ScrollView shopScrollView;

    /**
     * Screen the back button restarts; it gets a component only for the garage and edit requests,
     * so for any other request the back button just finishes.
     */
    Intent targetIntent = new Intent();

    View.OnClickListener shopOnClickChangeStateListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Only WYRImageButton views may use this listener; each carries the name of the state
            // it switches to.
            WYRImageButton btn = (WYRImageButton) v;
            fsm.changeStateTo(btn.getAttachedState());
        }
    };

    View.OnClickListener shopOnClickChangeSubStateListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            WYRImageButton btn = (WYRImageButton) v;
            // Substate buttons are shared by all tabs, so a click is routed to the inner machine
            // of whichever tab is current at click time rather than to a fixed one.
            ShopActivityState state = (ShopActivityState) fsm.getCurrentState();
            state.getInnerFsm().changeStateTo(btn.getAttachedState());
        }
    };

    View.OnClickListener shopOnClickBuyForLikes = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // 1. Instantiate an AlertDialog.Builder with its constructor
            AlertDialog.Builder builder = new AlertDialog.Builder(ShopActivity.this);

            // 2. Chain together various setter methods to set the dialog characteristics
            builder.setMessage(R.string.shop_message_buy);
            // All the buying work happens only after the user confirms; the negative button just
            // closes the dialog, and setCancelable(false) below stops back presses or outside
            // touches from dismissing it without an answer.
            builder.setPositiveButton(getString(R.string.system_yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id)
                {
                    ShopActivityState state = (ShopActivityState) fsm.getCurrentState();
                    // The package being bought is the current substate of the current tab, for
                    // example sport2 while the sport tab shows its second package.
                    String subStateName = ((ShopActivityState) state.getInnerFsm().getCurrentState()).getName();

                    // Get the main data from db
                    MainDataObject data = StaticDBData.getMainDataObject(db, ViewHelper.getIMEICrypt(getContentResolver()));

                    // Balance is everything earned minus everything spent; with 120 available and
                    // 30 spent, 90 likes can be spent.
                    int likes = data.getAllAvailableLikes() - data.spentLikes;
                    // Unboxed from a map keyed by substate name, so every substate that can be
                    // current needs an entry. The branches below test enough likes and not yet
                    // owned first, owned second and too few likes last, so an owned package
                    // reports already bought even when the balance is too low.
                    int price = PriceConsts.priceLikes.get(subStateName);

                    // Buy the state if we have enough likes
                    if (likes >= price && !data.purchasedPackages.get(subStateName))
                    {
                        // Track spent like
                        data.spentLikes += price;
                        // Continuing the example, a price of 50 raises spent from 30 to 80;
                        // marking the package owned here sends any later confirmation for it to
                        // the already-bought branch.
                        data.purchasedPackages.put(subStateName, true); // package is bought now

                        // Recomputed from the updated object rather than from likes, so the
                        // display shows 120 minus 80, that is 40.
                        setLikes(data.getAllAvailableLikes() - data.spentLikes);

                        // The rating prompt is offered only while this preference flag is false;
                        // the same flag key is handed to AppRater together with the preferences.
                        if (!appPreferences.getBoolean(Consts.PREF_APPRATER_LIKES_PROMT, false))
                            AppRater.ShowRateDialog(ShopActivity.this, appPreferences, Consts.PREF_APPRATER_LIKES_PROMT, null);

                        // Show success message
                        Util.showAlert(ShopActivity.this, getString(R.string.system_notification), getString(R.string.shop_message_success_bought));
                    }
                    else if (data.purchasedPackages.get(subStateName))
                    {
                        // Message if package is bought already
                        Util.showAlert(ShopActivity.this, getString(R.string.system_notification), getString(R.string.shop_message_package_is_bought));
                    }
                    else if (likes < price)
                    {
                        // Not enough likes message
                        Util.showAlert(ShopActivity.this, getString(R.string.system_notification),
                                getString(R.string.shop_message_not_enough_likes));
                    }

                    // Update main data in db
                    StaticDBData.updateMainData(db, ViewHelper.getIMEICrypt(getContentResolver()));
                }
            });
            // Cancelling leaves the stored data untouched, since no database call is made on this
            // path.
            builder.setNegativeButton(getString(R.string.system_no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id)
                {
                    // User cancelled the dialog
                    dialog.cancel();
                }
            });

            builder.setCancelable(false);

            // 3. Get the AlertDialog from create()
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    View.OnClickListener shopOnClickBuyForRealMoney = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // 1. Instantiate an AlertDialog.Builder with its constructor
            AlertDialog.Builder builder = new AlertDialog.Builder(ShopActivity.this);

            // 2. Chain together various setter methods to set the dialog characteristics
            builder.setMessage(R.string.shop_message_buy);
            builder.setPositiveButton(getString(R.string.system_yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id)
                {
                    // Same lookup as the likes dialog: the current tab's current substate names
                    // the package.
                    ShopActivityState state = (ShopActivityState) fsm.getCurrentState();
                    String subStateName = ((ShopActivityState) state.getInnerFsm().getCurrentState()).getName();

                    // Get the main data from DB
                    MainDataObject data = StaticDBData.getMainDataObject(db, ViewHelper.getIMEICrypt(getContentResolver()));

                    // Read as a float and passed on as the price extra; like the likes price, the
                    // map needs an entry for this substate.
                    float price = PriceConsts.priceMoney.get(subStateName);

                    // Buy the state if it is not bought
                    if (!data.purchasedPackages.get(subStateName))
                    {
                        // These extras join the request and view id put on this intent in
                        // onCreate, so the payment screen receives what to buy along with the
                        // caller's request.
                        emptyPayPal.putExtra("BUNDLE_SHOP_SUBSTATE", subStateName);
                        emptyPayPal.putExtra("BUNDLE_SHOP_PRICE", price);

                        // Start the activity
                        startActivity(emptyPayPal);
                        // The shop finishes as soon as the payment screen starts, so it does not
                        // stay on the back stack behind it.
                        finish();
                    }
                    else if (data.purchasedPackages.get(subStateName))
                    {
                        // Message if package is bought already
                        Util.showAlert(ShopActivity.this, getString(R.string.system_notification), getString(R.string.shop_message_package_is_bought));
                    }
                }
            });
            builder.setNegativeButton(getString(R.string.system_no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id)
                {
                    // User cancelled the dialog
                    dialog.cancel();
                }
            });

            builder.setCancelable(false);

            // 3. Get the AlertDialog from create()
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Releases the tutorial manager; called from onDestroy, and tm is non-null here only if
     * initTutorial ran during onCreate.
     */
    public void destroy()
    {
        this.tm.destroy();

        this.tm = null;
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so these two lines stay above
        // it; together they make the shop full screen without a title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // get the shared preferences
        appPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        setContentView(R.layout.wycshop);

        // The shop fades in while the previous screen holds in place.
        overridePendingTransition(R.anim.fade, R.anim.hold);

        System.gc();

        // set main layout
        shop_main_layout = (RelativeLayout) findViewById(R.id.shop_main_layout);
        // The layout stays hidden while views and states are set up and is made visible at the end
        // of onCreate.
        shop_main_layout.setVisibility(View.INVISIBLE);

        btnBuyForLikes = (Button) findViewById(R.id.shop_btn_buy_for_likes);
        btnBuyForRealMoney = (Button) findViewById(R.id.shop_btn_buy_for_money);
        likesView = (WYRImageButton) findViewById(R.id.shop_likes);
        shopScrollView = (ScrollView) findViewById(R.id.shop_scroll_view);

        shopScrollView.setFadingEdgeLength(50);

        // Font shared by every tab and substate button; initState applies it, so it must be loaded
        // before initStates runs.
        tf = ViewHelper.CreateMainMenuFont(getAssets());

        // Find out which activity to go back to
        final Intent intent = getIntent();
        final Bundle bundle = intent.getExtras();

        emptyPayPal = new Intent();
        // Built even when no extras arrived, so the real-money button always has an activity to
        // start.
        emptyPayPal.setClass(this, PayPalEmptyActivity.class);

        // if we have something from bundle
        if (bundle != null)
        {
            // Get sender request (helps with go back like logic)
            emptyPayPal.putExtra(Consts.Request, bundle.getInt(Consts.Request));
            // getInt returns 0 for a missing key, so a bundle without a request matches neither
            // case and leaves targetIntent without a component.
            switch (bundle.getInt(Consts.Request))
            {
            case Consts.REQUEST_SHOP_TO_GARAGE:
                targetIntent.setClass(this, GarageActivity.class);
                break;

            case Consts.REQUEST_SHOP_TO_EDIT:
                // Take the id (in garage it is position, here it must be a
                // WYCEDITVIEW ID)
                final int wycId = bundle.getInt(Consts.WYCVIEW_ID);

                // Edit callers get EditActivity reopened with the same view id, and the id is also
                // copied onto the payment intent below.
                targetIntent.setClass(this, EditActivity.class);
                targetIntent.putExtra(Consts.ID, wycId);

                emptyPayPal.putExtra(Consts.WYCVIEW_ID, wycId);
                break;
            }
        }

        Button btnBack = (Button) findViewById(R.id.es_btn_esc);

        btnBack.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                // The shop starts its caller again and then finishes, instead of relying on the
                // back stack.
                // Callers with no way back (206, or no request) are still below the shop.
                if (targetIntent.getComponent() != null)
                    startActivity(targetIntent);
                finish(); // destroy this activity

                return;
            }
        });

        // Build the shop states and load the likes count
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // onCreate runs on the UI thread, so runOnUiThread runs this block at once; fsm,
                // db and tm therefore exist before onCreate returns and before any listener can
                // fire.
                fsm = new Fsm();
                // States must be registered before the first changeStateTo names one of them.
                initStates();

                try
                {
                    // If entering sport runs out of memory, the error is swallowed and the finally
                    // block collects garbage and enters sport again; the finally block runs when
                    // no error occurs as well.
                    fsm.changeStateTo("sport");
                }
                catch (OutOfMemoryError e)
                {

                }
                finally
                {
                    // Invoke method to free some memory
                    System.gc();

                    fsm.changeStateTo("sport");
                }

                // The database is opened only after the states exist; the like count then comes
                // from the stored main data, so 120 earned and 30 spent shows 90.
                db = new DatabaseHelper(ShopActivity.this);

                MainDataObject mainData = StaticDBData.getMainDataObject(db, ViewHelper.getIMEICrypt(getContentResolver()));

                // Set init likes
                setLikes(mainData.getAllAvailableLikes() - mainData.spentLikes);

                // Init Tutorial
                initTutorial();
            }
        });

        // The buy buttons are wired after the machines exist, since their dialogs read the current
        // tab and substate.
        btnBuyForLikes.setOnClickListener(shopOnClickBuyForLikes);
        btnBuyForRealMoney.setOnClickListener(shopOnClickBuyForRealMoney);
        findViewById(R.id.shop_btn_buy_for_virtual_money).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                new TJDialog(ShopActivity.this).show();
            }
        });

        // Reveals the layout hidden at the start, now that tabs, prices and likes are in place.
        shop_main_layout.setVisibility(View.VISIBLE);

        likesView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Util.showAlert(ShopActivity.this, getString(R.string.system_notification), getString(R.string.garage_likes));
            }
        });
    }

    public void initTutorial()
    {
        // The tutorial draws into the main layout; a fresh ImageButton is handed to the manager
        // along with it.
        tm = new TutorialManager(this, shop_main_layout, new ImageButton(this));

        // Init tutorial states
        tm.addState(TutorialManager.ShopFirstState, R.string.help_shop_first);

        // One tutorial state is registered and entered at once.
        tm.changeStateTo(TutorialManager.ShopFirstState);

        return;
    }

    public void setLikes(int availableLikes)
    {
        // Callers pass available minus spent likes, which is shown as the button text.
        likesView.setText(String.valueOf(availableLikes));
        return;
    }

    public void initStates()
    {
        // Initialize states
        ImageView shop_state_frame = (ImageView) findViewById(R.id.shop_state_frames);
        // Each tab gets its own frame image and button but all four draw into the same frame view;
        // the fourth argument is the default substate name given to ShopActivityState, and it
        // matches the first substate added to that tab below.
        ShopActivityState sportState = initState(fsm, "sport", "sport1", R.drawable.shop_frame_1_sport, R.id.shop_btn_1_state,
                R.string.shop_tab_sport, shopOnClickChangeStateListener, shop_state_frame);
        ShopActivityState funState = initState(fsm, "fun", "fun1", R.drawable.shop_frame_2_fun, R.id.shop_btn_2_state, R.string.shop_tab_fun,
                shopOnClickChangeStateListener, shop_state_frame);
        ShopActivityState otherState = initState(fsm, "other", "other1", R.drawable.shop_frame_3_other, R.id.shop_btn_3_state, R.string.shop_tab_other,
                shopOnClickChangeStateListener, shop_state_frame);
        ShopActivityState moreState = initState(fsm, "more", "more1", R.drawable.shop_frame_4_more, R.id.shop_btn_4_state, R.string.shop_tab_more,
                shopOnClickChangeStateListener, shop_state_frame);

        // ********************** Sport subStates ******************************
        final ImageView subStateView = (ImageView) findViewById(R.id.shop_state_sub_view);

        // Substates pass an empty default name; every tab reuses the same three substate buttons
        // and sub view, which is why the substate listener looks up the current tab when clicked.
        initState(sportState.getInnerFsm(), "sport1", "", R.drawable.shop_sale_elements_sport1_nitro,
                R.id.shop_btn_substate1, R.string.shop_tab_sport1, shopOnClickChangeSubStateListener, subStateView);
        initState(sportState.getInnerFsm(), "sport2", "", R.drawable.shop_sale_elements_sport2_devil,
                R.id.shop_btn_substate2, R.string.shop_tab_sport2, shopOnClickChangeSubStateListener, subStateView);
        initState(sportState.getInnerFsm(), "sport3", "",
                R.drawable.shop_sale_elements_sport3_street_racer, R.id.shop_btn_substate3, R.string.shop_tab_sport3, shopOnClickChangeSubStateListener,
                subStateView);

        // Show the prices when a substate is entered
        initPrices(sportState.getInnerFsm(), "sport1");
        // Each substate of the sport, fun and other tabs gets an enter listener that shows its
        // prices; the more tab's substate gets none.
        initPrices(sportState.getInnerFsm(), "sport2");
        initPrices(sportState.getInnerFsm(), "sport3");

        // ********************** Fun subStates ******************************
        initState(funState.getInnerFsm(), "fun1", "", R.drawable.shop_sale_elements_fun1_cool_girl,
                R.id.shop_btn_substate1, R.string.shop_tab_fun1, shopOnClickChangeSubStateListener, subStateView);
        initState(funState.getInnerFsm(), "fun2", "", R.drawable.shop_sale_elements_fun2_pizza,
                R.id.shop_btn_substate2, R.string.shop_tab_fun2, shopOnClickChangeSubStateListener, subStateView);
        initState(funState.getInnerFsm(), "fun3", "", R.drawable.shop_sale_elements_fun3_police,
                R.id.shop_btn_substate3, R.string.shop_tab_fun3, shopOnClickChangeSubStateListener, subStateView);

        // Show the prices when a substate is entered
        initPrices(funState.getInnerFsm(), "fun1");
        initPrices(funState.getInnerFsm(), "fun2");
        initPrices(funState.getInnerFsm(), "fun3");

        // ********************** Other subStates ******************************
        initState(otherState.getInnerFsm(), "other1", "",
                R.drawable.shop_sale_elements_other1_4x4, R.id.shop_btn_substate1, R.string.shop_tab_other1, shopOnClickChangeSubStateListener,
                subStateView);
        initState(otherState.getInnerFsm(), "other2", "",
                R.drawable.shop_sale_elements_other2_patriot, R.id.shop_btn_substate2, R.string.shop_tab_other2, shopOnClickChangeSubStateListener,
                subStateView);
        initState(otherState.getInnerFsm(), "other3", "",
                R.drawable.shop_sale_elements_other3_tribal, R.id.shop_btn_substate3, R.string.shop_tab_other3, shopOnClickChangeSubStateListener,
                subStateView);

        // Show the prices when a substate is entered
        initPrices(otherState.getInnerFsm(), "other1");
        initPrices(otherState.getInnerFsm(), "other2");
        initPrices(otherState.getInnerFsm(), "other3");

        // ********************** More subStates ******************************
        moreState.setOnEnterStateListener(new ShopActivityState.OnEnterStateListener()
        {
            @Override
            public void onEnterState(String curState)
            {
                // The more tab sells nothing through the buy buttons, so entering it hides them
                // and the substate buttons and swaps the scroll view for the more view; the price
                // listeners reverse each of these changes.
                btnBuyForLikes.setVisibility(View.GONE);
                btnBuyForRealMoney.setVisibility(View.GONE);
                findViewById(R.id.shop_btn_substate1).setVisibility(View.GONE);
                findViewById(R.id.shop_btn_substate2).setVisibility(View.GONE);
                findViewById(R.id.shop_btn_substate3).setVisibility(View.GONE);

                shopScrollView.setVisibility(View.INVISIBLE);
                findViewById(R.id.shop_more_view).setVisibility(View.VISIBLE);
            }
        });

        // The only more substate; with no price listener attached, the buy controls stay hidden
        // while it is current.
        initState(moreState.getInnerFsm(), "more1", "", R.drawable.shop_sale_elements_more, R.id.shop_btn_substate1,
                R.string.shop_tab_more, shopOnClickChangeSubStateListener, subStateView);
    }

    public void initPrices(Fsm fsm, String state)
    {
        ((ShopActivityState) fsm.getState(state)).setOnEnterStateListener(new ShopActivityState.OnEnterStateListener()
        {
            @Override
            public void onEnterState(String curState)
            {
                // Prices are looked up by the name the state passes on entry, such as fun2, and
                // shown as button text; the money price prints as a float.
                btnBuyForLikes.setText(String.valueOf(PriceConsts.priceLikes.get(curState)));

                btnBuyForRealMoney.setText(String.valueOf(PriceConsts.priceMoney.get(curState)));
                btnBuyForLikes.setVisibility(View.VISIBLE);
                btnBuyForRealMoney.setVisibility(View.VISIBLE);
                findViewById(R.id.shop_btn_substate1).setVisibility(View.VISIBLE);
                findViewById(R.id.shop_btn_substate2).setVisibility(View.VISIBLE);
                findViewById(R.id.shop_btn_substate3).setVisibility(View.VISIBLE);

                // Scrolls back to the top so each newly entered package starts from its beginning.
                shopScrollView.fullScroll(ScrollView.FOCUS_UP);

                shopScrollView.setVisibility(View.VISIBLE);
                // Undoes what the more tab's enter listener did, so entering any priced substate
                // after the more tab restores the buy controls.
                findViewById(R.id.shop_more_view).setVisibility(View.INVISIBLE);
            }
        });

        return;
    }

    public ShopActivityState initState(Fsm fsm, String stateName, String defaultSubState, int resId, int btnId, int textId,
            View.OnClickListener listener, ImageView mainView)
    {
        // The button id must belong to a WYRImageButton in the layout, since the cast relies on
        // it.
        WYRImageButton shop_btn = (WYRImageButton) findViewById(btnId);
        shop_btn.setTypeface(tf);
        shop_btn.setOnClickListener(listener);

        // The state keeps the button, image and text ids and the shared view, and is registered
        // under stateName, the name changeStateTo takes.
        ShopActivityState shopActivityState = new ShopActivityState(this, shop_btn, stateName, defaultSubState, mainView, resId, textId);
        fsm.addState(stateName, shopActivityState);

        // Returned so the caller can reach the state's inner machine or attach enter listeners.
        return shopActivityState;
    }

    @Override
    public void onPause()
    {
        // The tutorial manager is told to update each time the shop pauses; tm is set during
        // onCreate, so this relies on onCreate having completed.
        super.onPause();

        // Tell tutorial manager to update
        tm.update();

        // Invoke method to free some memory
        System.gc();

        return;
    }

    @Override
    public void onStop()
    {
        super.onStop();

        if (db != null)
            db.close();

        // The current tab is exited here and entered again in onResume, keeping the two calls
        // paired across stop and restart.
        fsm.getCurrentState().exit();

        // Invoke method to free some memory
        System.gc();

        return;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Release the tutorial manager
        destroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Also runs right after onCreate, so the sport tab entered there is entered once more when
        // the shop first appears.
        fsm.getCurrentState().enter();

        // Only a null helper is replaced here.
        if (db == null)
            db = new DatabaseHelper(this);

        return;
    }
}
