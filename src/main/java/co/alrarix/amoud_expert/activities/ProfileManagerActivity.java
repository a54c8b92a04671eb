/*
 * Shows the logged-in expert's profile screen: name, family name and phone number from the cached
 * expert info, a wrapped list of the expert's active services grouped under category titles, and a
 * hidden picker of services the expert does not yet have. onCreate binds the views, then
 * updateProfile fills the fields from AppDataManager and, while the static needRefresh flag is
 * set, refetches the expert info and rebuilds the active list. The add button first reveals the
 * picker, which showServicePicker builds once from the cached category tree. Picker taps toggle
 * ids in selectedServices, and a later tap on the same button posts those ids through
 * submitNewServices. Both lists share the ServiceModel row type, with title rows mixed in between
 * service rows.
 */
package co.alrarix.amoud_expert.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.design.card.MaterialCardView;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.refactor.lib.colordialog.PromptDialog;

import co.alrarix.amoud_expert.ApiManager;
import co.alrarix.amoud_expert.AppDataManager;
import co.alrarix.amoud_expert.R;
import co.alrarix.amoud_expert.models.Category;
import co.alrarix.amoud_expert.models.UserExpertInfo;
import co.alrarix.amoud_expert.utils.Tools;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.xiaofeng.flowlayoutmanager.Alignment;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ProfileManagerActivity extends AppCompatActivity {
    private static final String TAG = "ProfileManagerActivity";
    /**
     * Shared across instances: true makes updateProfile fetch fresh expert info. It is cleared
     * only after a successful fetch has been parsed and cached, and it is set again each time this
     * screen pauses.
     */
    public static boolean needRefresh = true;
    /**
     * Built lazily on the first tap of the add button. While it is null the picker has not been
     * filled, and handleServiceButton uses that to build it only once.
     */
    private NewServicesAdapter newServicesAdapter;
    @BindView(R.id.app_bar_btn_back)
    ConstraintLayout appBarBtnBack;
    @BindView(R.id.txt_phone_number)
    TextView txtPhoneNumber;
    @BindView(R.id.btnAddNewServices)
    TextView btnAddNewServices;
    @BindView(R.id.rvActiveServices)
    RecyclerView rvActiveServices;
    @BindView(R.id.rvNewServices)
    RecyclerView rvNewServices;
    @BindView(R.id.app_bar_title)
    TextView app_bar_title;
    @BindView(R.id.txt_family)
    EditText txt_family;
    @BindView(R.id.txt_name)
    EditText txt_name;
    @BindView(R.id.app_bar_main_parent)
    ConstraintLayout app_bar_main_parent;
    @BindView(R.id.parentNewService)
    MaterialCardView parent_new_service;
    @BindView(R.id.nested_scroll)
    NestedScrollView nestedScroll;
    /**
     * Replaced with a new adapter each time updateServices runs, so it reflects the cached active
     * services at that moment.
     */
    private ServicesAdapter servicesAdapter;
    /**
     * Ids of the picker services currently toggled on, in tap order. It is emptied each time the
     * picker is opened and sent as the services parameter on submit.
     */
    private ArrayList<Integer> selectedServices = new ArrayList<>();

    /**
     * Wraps the base context with Calligraphy so its font handling applies to views inflated here.
     * Any exception from the wrap is only printed.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Views must be bound before initAppBar and updateProfile touch them. initListeners runs last,
     * so the back button is wired only after binding.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_manager);
        ButterKnife.bind(this);
        initAppBar();
        updateProfile();
        initListeners();
    }

    /**
     * Setting the flag here means the next time updateProfile runs it fetches again instead of
     * relying on the cache alone.
     */
    @Override
    public void onPause() {
        super.onPause();
        needRefresh = true;
    }

    /**
     * Passing zero for both animations turns off the exit transition when this screen closes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    private void initListeners() {
        appBarBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard through the back button's window token before going
                // back, then leaves with the same no-animation exit as the system back key.
                InputMethodManager inputManager = (InputMethodManager) ProfileManagerActivity.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(appBarBtnBack.getWindowToken(), 0);
                onBackPressed();
            }
        });
    }

    private void initAppBar() {
        // Moves the app bar up by the app_bar_search_height dimension, in pixels, by giving it a
        // negative Y.
        app_bar_main_parent.setY(-getResources().getDimensionPixelSize(R.dimen.app_bar_search_height));
        app_bar_title.setText("پروفایل شخصی");
        appBarBtnBack.setVisibility(View.VISIBLE);
        app_bar_title.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the fields from the cached expert info first, then, if needRefresh is set, fetches
     * fresh info and overwrites the cache, the three text fields and the active-services list.
     */
    private void updateProfile() {
        // Resets the panel to its closed state: picker hidden and the add button in its btn_type_5
        // look. handleServiceButton switches both when the panel opens.
        parent_new_service.setVisibility(View.GONE);
        btnAddNewServices.setBackground(getResources().getDrawable(R.drawable.btn_type_5));
        btnAddNewServices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleServiceButton();
            }
        });
        // The content starts invisible and, 100 ms later on the main thread, is shown with a 200
        // ms Landing animation.
        nestedScroll.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                nestedScroll.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.Landing)
                        .duration(200)
                        .playOn(nestedScroll);
            }
        }, 100);
        // These reads use whatever expert info AppDataManager holds before any fetch, so the
        // screen shows cached values immediately.
        txt_name.setText(AppDataManager.getUserExpertInfo().getFirstName());
        txt_family.setText(AppDataManager.getUserExpertInfo().getLastName());
        txtPhoneNumber.setText(AppDataManager.getUserExpertInfo().getMobileNumber());
        // Builds the active-services list from whatever is cached now; the fetch below rebuilds it.
        updateServices();
        // With the flag cleared, the cached values stay on screen and no request is made.
        if (!needRefresh)
            return;
        OkHttpUtils
                .get()
                .url(ApiManager.getApiGetUserExpertInfo())
                .headers(ApiManager.getHeaders(this))
                .build()
                .execute(new StringCallback() {
                    // A network failure is only printed. The cached values stay, and needRefresh
                    // stays true, so a later updateProfile call fetches again.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A response whose result flag is false leaves the cache, the fields
                            // and needRefresh as they were.
                            if (!jsonObject.getBoolean("result")) {
                                return;
                            }
                            jsonObject = jsonObject.getJSONObject("data");
                            // The status object is required: if it is absent, getJSONObject
                            // throws, the catch below swallows it, and nothing is cached.
                            JSONObject status = jsonObject.getJSONObject("status");
                            int user_id;
                            String avatar;
                            int personal_code;
                            String first_name;
                            String last_name;
                            String mobile_number;
                            String total_balance;
                            int expert_status_id;
                            UserExpertInfo.Status upStatus;

                            ArrayList<UserExpertInfo.ActiveService> activeServices = new ArrayList<>();

                            // Every field of each active service is read with getInt or getString,
                            // so one missing key throws and aborts the whole update before the
                            // cache is written. An absent active_services key simply yields an
                            // empty list.
                            if (jsonObject.has("active_services")) {
                                for (int i = 0; i < jsonObject.getJSONArray("active_services").length(); i++) {
                                    int idService = jsonObject.getJSONArray("active_services").getJSONObject(i).getInt("id");
                                    String nameService = jsonObject.getJSONArray("active_services").getJSONObject(i).getString("name");
                                    String titleService = jsonObject.getJSONArray("active_services").getJSONObject(i).getString("title");
                                    String descriptionService = jsonObject.getJSONArray("active_services").getJSONObject(i).getString("description");
                                    int category_idService = jsonObject.getJSONArray("active_services").getJSONObject(i).getInt("category_id");
                                    String iconService = jsonObject.getJSONArray("active_services").getJSONObject(i).getString("icon");
                                    int statusService = jsonObject.getJSONArray("active_services").getJSONObject(i).getInt("status");
                                    int sortService = jsonObject.getJSONArray("active_services").getJSONObject(i).getInt("sort");
                                    activeServices.add(new UserExpertInfo.ActiveService(idService, nameService, titleService, descriptionService, category_idService, iconService, statusService, sortService));
                                }
                            }
                            // Top-level fields are optional: a missing int becomes 0 and a missing
                            // string becomes empty. For example, a reply without total_balance
                            // caches it as an empty string.
                            user_id = jsonObject.has("user_id") ? jsonObject.getInt("user_id") : 0;
                            personal_code = jsonObject.has("personal_code") ? jsonObject.getInt("personal_code") : 0;
                            avatar = jsonObject.has("avatar") ? jsonObject.getString("avatar") : "";
                            first_name = jsonObject.has("first_name") ? jsonObject.getString("first_name") : "";
                            last_name = jsonObject.has("last_name") ? jsonObject.getString("last_name") : "";
                            mobile_number = jsonObject.has("mobile_number") ? jsonObject.getString("mobile_number") : "";
                            total_balance = jsonObject.has("total_balance") ? jsonObject.getString("total_balance") : "";
                            expert_status_id = jsonObject.has("expert_status_id") ? jsonObject.getInt("expert_status_id") : 0;


                            int statusId = status.has("id") ? status.getInt("id") : 0;
                            String name = status.has("name") ? status.getString("name") : "";
                            String title = status.has("title") ? status.getString("title") : "";
                            String content = status.has("content") ? status.getString("content") : "";
                            String color = status.has("color") ? status.getString("color") : "";
                            int type = status.has("type") ? status.getInt("type") : 0;
                            int app_active = status.has("app_active") ? status.getInt("app_active") : 0;
                            upStatus = new UserExpertInfo.Status(statusId, name, title, content, color, type, app_active);

                            UserExpertInfo userExpertInfo = new UserExpertInfo(user_id, personal_code, avatar, first_name, last_name
                                    , mobile_number, total_balance, expert_status_id, upStatus, activeServices);
                            // The cache is written before the views are refreshed from it, so the
                            // text fields and updateServices read the freshly parsed values.
                            AppDataManager.setUserExpertInfo(userExpertInfo);
                            txt_name.setText(AppDataManager.getUserExpertInfo().getFirstName());
                            txt_family.setText(AppDataManager.getUserExpertInfo().getLastName());
                            txtPhoneNumber.setText(AppDataManager.getUserExpertInfo().getMobileNumber());
                            updateServices();
                            // Cleared only on this fully parsed path, which is the only place in
                            // this screen that clears it.
                            ProfileManagerActivity.needRefresh = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The same button both opens the picker and submits it, chosen by whether the picker card is
     * currently visible.
     */
    private void handleServiceButton() {
        if (parent_new_service.getVisibility() == View.VISIBLE) {
            submitNewServices();
        } else {
            // Each opening of the panel starts a fresh selection. The picker itself is built only
            // on the first open, because the adapter stays non-null afterwards.
            selectedServices.clear();
            if (newServicesAdapter == null) {
                showServicePicker();
            }
            parent_new_service.setVisibility(View.VISIBLE);
            btnAddNewServices.setBackground(getResources().getDrawable(R.drawable.btn_type_4));
        }
    }

    /**
     * Shows the progress dialog and posts the selected ids. Both the error and response paths hide
     * the dialog before showing any result.
     */
    private void submitNewServices() {
        MainActivity.showProgressDialog(this);
        // Gson turns the id list into a JSON array, and removing the brackets leaves a
        // comma-separated string: for example, [4,9,12] becomes 4,9,12, and an empty selection
        // sends an empty string.
        OkHttpUtils
                .post()
                .addParams("services", new Gson().toJson(selectedServices).replace("[", "").replace("]", ""))
                .url(ApiManager.getApiRequestNewServices())
                .headers(ApiManager.getHeaders(this))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MainActivity.hideProgressDialog();
                        e.printStackTrace();
                        Tools.showSnackBar(rvNewServices, "خطا در ثبت درخواست", Snackbar.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "onResponse: " + response);
                        MainActivity.hideProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // result is final so the dialog's button listener can read it. The
                            // dialog shows the server's data.message whether result is true or
                            // false.
                            final boolean result = jsonObject.getBoolean("result");
                            PromptDialog promptDialog = new PromptDialog(ProfileManagerActivity.this);
                            promptDialog
                                    .setDialogType(PromptDialog.DIALOG_TYPE_INFO)
                                    .setAnimationEnable(true)
                                    .setTitleText("تخصص جدید")
                                    .setContentText(jsonObject.getJSONObject("data").getString("message"))
                                    .setPositiveListener("باشه", new PromptDialog.OnPositiveListener() {
                                        @Override
                                        public void onClick(PromptDialog promptDialog) {
                                            promptDialog.dismiss();
                                            // Only an accepted request closes this screen. On a
                                            // refusal the user stays with the current selection.
                                            if (result) {
                                                ProfileManagerActivity.this.finish();
                                            }
                                        }
                                    }).show();
                            // The dialog can only be closed through its button, because both
                            // back-press and outside-touch cancelling are turned off, so the
                            // finish step on success always goes through the button.
                            promptDialog.setCancelable(false);
                            promptDialog.setCanceledOnTouchOutside(false);
                            promptDialog.getContentTextView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Tools.showSnackBar(rvNewServices, "خطا در ثبت درخواست", Snackbar.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * Update active services of expert
     */
    private void updateServices() {
        // The first loop collects each distinct category_id of the active services, in first-seen
        // order and without duplicates. The second loop uses that list to decide where title rows
        // go among the service rows.
        ArrayList<ServiceModel> serviceModels = new ArrayList<>();
        ArrayList<Integer> parents = new ArrayList<>();
        for (int i = 0; i < AppDataManager.getUserExpertInfo().getActiveServices().size(); i++) {
            if (!parents.contains(AppDataManager.getUserExpertInfo().getActiveServices().get(i).getCategory_id()))
                parents.add(AppDataManager.getUserExpertInfo().getActiveServices().get(i).getCategory_id());
        }
        for (int i = 0; i < AppDataManager.getUserExpertInfo().getActiveServices().size(); i++) {
            UserExpertInfo.ActiveService service = AppDataManager.getUserExpertInfo().getActiveServices().get(i);
            // A title row carries the service's id but the label of its subcategory, found by
            // getSubCategoryTitleByID. An id missing from the category cache gives an empty label.
            if (parents.contains(service.getCategory_id())) {
                serviceModels.add(new ServiceModel(service.getId(), getSubCategoryTitleByID(service.getCategory_id()), ServiceModel.TYPE_TITLE));
                parents.remove(0);
            }
            serviceModels.add(new ServiceModel(service.getId(), service.getTitle(), ServiceModel.TYPE_SERVICE));
        }
        // A new adapter and a new FlowLayoutManager are installed on each call. RIGHT alignment
        // lays rows from the right, and auto-measure lets the RecyclerView take its height from
        // its rows inside the scroll view.
        servicesAdapter = new ServicesAdapter(serviceModels);
        rvActiveServices.setAdapter(servicesAdapter);
        FlowLayoutManager mFlowLayoutManager = new FlowLayoutManager();
        mFlowLayoutManager.setAutoMeasureEnabled(true);
        mFlowLayoutManager.setAlignment(Alignment.RIGHT);
        rvActiveServices.setLayoutManager(mFlowLayoutManager);
        servicesAdapter.notifyDataSetChanged();
    }

    /**
     * Show pick-able service's list of expert
     */
    private void showServicePicker() {
        ArrayList<ServiceModel> serviceModels = new ArrayList<>();

        /**
         * Before adding all services, lets add titles in the list
         * to seems lists are categorized in the screen and
         * easy to figure out what service will selected
         * */
        ArrayList<Integer> parents = new ArrayList<>();
        // get all parent id from saved app data
        for (int i = 0; i < AppDataManager.getCategories().size(); i++) {
            // Each subcategory id is added once per occurrence in the cache. An id is removed
            // after its first title is written, so each subcategory listed once gets at most one
            // title.
            for (int j = 0; j < AppDataManager.getCategories().get(i).getSubCategories().size(); j++) {
                parents.add(AppDataManager.getCategories().get(i).getSubCategories().get(j).getId());
            }
        }
        // adding services to list
        for (int i = 0; i < AppDataManager.getCategories().size(); i++) {
            for (int j = 0; j < AppDataManager.getCategories().get(i).getSubCategories().size(); j++) {
                for (int k = 0; k < AppDataManager.getCategories().get(i).getSubCategories().get(j).getServices().size(); k++) {
                    Category.Service service = AppDataManager.getCategories().get(i).getSubCategories().get(j).getServices().get(k);
                    // Linear scan of the active services, matching by service id, so the check
                    // costs one pass over them for every service in the tree.
                    boolean expertHasService = false;
                    for (int l = 0; l < AppDataManager.getUserExpertInfo().getActiveServices().size(); l++) {
                        if (AppDataManager.getUserExpertInfo().getActiveServices().get(l).getId() == service.getId()) {
                            expertHasService = true;
                        }
                    }

                    // A service the expert already has is skipped.
                    if (expertHasService) {
                        continue;
                    } else {
                        // A title is written just before the first service that is not already
                        // active, so a subcategory whose services are all active gets no title.
                        // Example: subcategory 5 with services a (active), b and c yields title 5,
                        // b, c, and 5 leaves parents. The title row uses the id and title of the
                        // subcategory being iterated, while the lookup uses the service's parent.
                        if (parents.contains(service.getParent())) {
                            serviceModels.add(new ServiceModel(AppDataManager.getCategories().get(i).getSubCategories().get(j).getId(), AppDataManager.getCategories().get(i).getSubCategories().get(j).getTitle(), ServiceModel.TYPE_TITLE));
                            // Integer.valueOf makes remove drop the element equal to the id,
                            // rather than the element at that index.
                            parents.remove(Integer.valueOf(service.getParent()));
                        }
                    }

                    serviceModels.add(new ServiceModel(service.getId(), service.getTitle(), ServiceModel.TYPE_SERVICE));
                }
            }
        }
        // The adapter and its layout manager are set up the same way as the active list. The click
        // listener is attached afterwards, and holders forward clicks only when it is non-null.
        newServicesAdapter = new NewServicesAdapter(serviceModels);
        rvNewServices.setAdapter(newServicesAdapter);
        FlowLayoutManager mFlowLayoutManager = new FlowLayoutManager();
        mFlowLayoutManager.setAutoMeasureEnabled(true);
        mFlowLayoutManager.setAlignment(Alignment.RIGHT);
        rvNewServices.setLayoutManager(mFlowLayoutManager);
        newServicesAdapter.notifyDataSetChanged();
        newServicesAdapter.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Title rows are not selectable, so taps on them leave selectedServices unchanged.
                if (newServicesAdapter.getItemViewType(position) == ServiceModel.TYPE_TITLE) {
                    return;
                }
                if (selectedServices.contains(newServicesAdapter.serviceModel.get(position).getId())) {
                    // The cast makes remove match by value. With a plain int, an id such as 12
                    // would be taken as an index.
                    selectedServices.remove((Integer) newServicesAdapter.serviceModel.get(position).getId());
                    // btn_type_7 is the unselected look every service row starts with, and
                    // btn_type_6 marks a selected one. Only the tapped view's background changes
                    // with the toggle.
                    view.setBackground(getResources().getDrawable(R.drawable.btn_type_7));
                } else {
                    selectedServices.add(newServicesAdapter.serviceModel.get(position).getId());
                    view.setBackground(getResources().getDrawable(R.drawable.btn_type_6));
                }
                Log.e(TAG, "onItemClick: SelectedServices > " + selectedServices.size() + " - " + selectedServices);
            }
        });
    }

    /**
     * getting category and sub category title by a sub category ID
     */
    private String getSubCategoryTitleByID(int id) {
        // Returns the first match as the category title, a hyphen, the subcategory title and a
        // colon: a category titled A holding subcategory B gives "A - B : ". An id not found
        // anywhere gives an empty string.
        for (int i = 0; i < AppDataManager.getCategories().size(); i++) {
            for (int j = 0; j < AppDataManager.getCategories().get(i).getSubCategories().size(); j++) {
                if (AppDataManager.getCategories().get(i).getSubCategories().get(j).getId() == id) {
                    return (AppDataManager.getCategories().get(i).getTitle() + " - " + AppDataManager.getCategories().get(i).getSubCategories().get(j).getTitle() + " : ");
                }
            }
        }
        return "";
    }

    /**
     * One row of either list: a service with its id and title, or a heading row. The type value
     * doubles as the RecyclerView view type and picks which layout each adapter inflates.
     */
    class ServiceModel {
        private static final int TYPE_TITLE = 1;
        public static final int TYPE_SERVICE = 2;
        int id, type;
        String content;

        public ServiceModel(int id, String content, int type) {
            this.id = id;
            this.content = content;
            this.type = type;
        }

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Adapter for active services
     */
    private class ServicesAdapter extends RecyclerView.Adapter<ServicesAdapter.ViewHolder> {
        /**
         * The constructor stores the list reference it is given, so later changes to that list are
         * what the adapter draws.
         */
        ArrayList<ServiceModel> serviceModel;

        private ServicesAdapter(ArrayList<ServiceModel> serviceModels) {
            this.serviceModel = serviceModels;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // TYPE_SERVICE rows use node_active_service and any other type uses node_active_title.
            // The title layout must contain topDivider, which onBindViewHolder looks up.
            View view = inflater.inflate(viewType == ServiceModel.TYPE_SERVICE ? R.layout.node_active_service : R.layout.node_active_title, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ServicesAdapter.ViewHolder holder, int position) {
            if (getItemViewType(position) == ServiceModel.TYPE_TITLE) {
                // The divider above a title is hidden only when that title is the first row, so
                // the list does not open with a line. Every later title shows it.
                if (position == 0) {
                    holder.itemView.findViewById(R.id.topDivider).setVisibility(View.GONE);
                } else {
                    holder.itemView.findViewById(R.id.topDivider).setVisibility(View.VISIBLE);
                }
            }
            holder.txt_title.setText(serviceModel.get(position).getContent());
        }

        @Override
        public int getItemCount() {
            return serviceModel.size();
        }

        /**
         * Returns each model's stored type unchanged, so view types are 1 for titles and 2 for
         * services.
         */
        @Override
        public int getItemViewType(int position) {
            return serviceModel.get(position).getType();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView txt_title;

            public ViewHolder(View itemView) {
                super(itemView);
                txt_title = itemView.findViewById(R.id.txt_title);
            }
        }
    }

    /**
     * Adapter for new services that expert needs to activate them
     */
    private class NewServicesAdapter extends RecyclerView.Adapter<NewServicesAdapter.ViewHolder> {

        /**
         * Set by showServicePicker after construction. Until then, holders ignore taps.
         */
        private ItemClickListener mClickListener;
        /**
         * Read directly by the activity's click listener to look up the tapped row's id.
         */
        ArrayList<ServiceModel> serviceModel;

        private NewServicesAdapter(ArrayList<ServiceModel> serviceModels) {
            this.serviceModel = serviceModels;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(viewType == ServiceModel.TYPE_SERVICE ? R.layout.node_active_service : R.layout.node_active_title, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (getItemViewType(position) == ServiceModel.TYPE_TITLE) {
                // Holders are created with the btn_type_7 background, so title rows clear it here
                // and show as plain headings.
                holder.txt_title.setBackground(null);
                if (position == 0) {
                    holder.itemView.findViewById(R.id.topDivider).setVisibility(View.GONE);
                } else {
                    holder.itemView.findViewById(R.id.topDivider).setVisibility(View.VISIBLE);
                }
            }
            holder.txt_title.setText(serviceModel.get(position).getContent());
        }

        @Override
        public int getItemCount() {
            return serviceModel.size();
        }

        private void setClickListener(ItemClickListener itemClickListener) {
            this.mClickListener = itemClickListener;
        }

        @Override
        public int getItemViewType(int position) {
            return serviceModel.get(position).getType();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView txt_title;

            public ViewHolder(View itemView) {
                super(itemView);
                txt_title = itemView.findViewById(R.id.txt_title);
                // Every holder starts with the unselected background and sends its own taps to the
                // adapter's listener.
                txt_title.setBackground(getResources().getDrawable(R.drawable.btn_type_7));
                txt_title.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Forwards the holder's current adapter position, so the listener looks up the row
                // where it is now, rather than where it was first bound.
                if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * Callback through which picker rows report taps to the activity, with the tapped view and its
     * adapter position.
     */
    interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
