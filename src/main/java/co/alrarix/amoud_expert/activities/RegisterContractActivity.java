/*
 * Walks a newly registering expert through a registration form that the server defines, one
 * question per step, then shows a summary and submits the answers. fetchRegisterFormFromServer
 * loads the form JSON. parseQuestionsJson fills the questions list and the shared category tree in
 * AppDataManager, and startForm wires the listeners and renders step 0. nextProgressBtn and
 * backProgressBtn move currentStep and call updateQuestion. The step index equal to totalSteps is
 * the summary, where a second press of next posts the JSON built by generateSubmitJson. Three
 * inner adapters render ordinary fields, the category → sub category → service picker and the
 * summary rows, and all of them read and write the activity's shared lists.
 */
package co.alrarix.amoud_expert.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.refactor.lib.colordialog.PromptDialog;

import co.alrarix.amoud_expert.ApiManager;
import co.alrarix.amoud_expert.AppDataManager;
import co.alrarix.amoud_expert.R;
import co.alrarix.amoud_expert.models.Category;
import co.alrarix.amoud_expert.models.Question;
import co.alrarix.amoud_expert.utils.Tools;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.rakshakhegde.stepperindicator.StepperIndicator;
import com.takusemba.spotlight.OnSpotlightStateChangedListener;
import com.takusemba.spotlight.OnTargetStateChangedListener;
import com.takusemba.spotlight.Spotlight;
import com.takusemba.spotlight.shape.Circle;
import com.takusemba.spotlight.target.SimpleTarget;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import net.igenius.customcheckbox.CustomCheckBox;

import okhttp3.Call;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Every answer lives in the Question.Fields objects held in questions, and views only mirror it.
 * Each text watcher and checkbox listener writes edits straight back into those objects.
 * Re-rendering a step, after back or from the summary's edit button, therefore refills the inputs
 * with the earlier answers.
 */
public class RegisterContractActivity extends AppCompatActivity {
    /**
     * Showcase ids are keys into showCaseShowed, so each spotlight hint appears at most once per
     * activity instance.
     */
    private String SHOWCASE_ID_CAT = "SC_CAT";
    private String SHOWCASE_ID_MORE_SER = "SC_MORE_SER";
    /**
     * Ids of showcases already started by handleShowCase; it lives only in memory, so a new
     * activity instance shows the hints again.
     */
    private ArrayList<String> showCaseShowed = new ArrayList<>();
    /**
     * Kept as the Context for the anonymous listeners and callbacks, where "this" would be the
     * inner class.
     */
    private RegisterContractActivity instance;
    private static final String TAG = "RC";
    /**
     * These values match the server's field_type_id. The values 16, 17 and 18 also serve as the
     * current service-picker level in selectServiceListViewLastStatus and as the view type of
     * ServiceSelectViewAdapter.
     */
    private final short NODE_TYPE_1_NUMBER = 1;
    private final short NODE_TYPE_2_TEXT = 2;
    private final short NODE_TYPE_3_BIG_TEXT = 3;
    public static final short NODE_TYPE_4_CHECK_BOX = 4;
    public static final short NODE_TYPE_5_RADIO = 5;
    private final short NODE_TYPE_6_FILE = 6;
    private final short NODE_TYPE_7_PICTURE = 7;
    private final short NODE_TYPE_8_EMAIL = 8;
    private final short NODE_TYPE_9_NATIONAL_CODE = 9;
    private final short NODE_TYPE_10_PHONE = 10;
    private final short NODE_TYPE_11_CELLPHONE = 11;
    private final short NODE_TYPE_12_DATE = 12;
    public static final short NODE_TYPE_13_TIME = 13;
    private final short NODE_TYPE_14_SUBMIT_ADDRESS = 14;
    private final short NODE_TYPE_15_BIG_TEXT_OPTIONAL = 15;
    private final short NODE_TYPE_16_SELECT_CATEGORY = 16;
    private final short NODE_TYPE_17_SELECT_SUB_CATEGORY = 17;
    private final short NODE_TYPE_18_SELECT_SERVICE = 18;

    /**
     * Raw body of the last successful form request; it is only passed to parseQuestionsJson.
     */
    private String json;
    /**
     * Built by generateSubmitJson when the summary is shown, and posted by submitAnswers as the
     * "form" parameter. An answer changed after that reaches it only when the summary is rebuilt.
     */
    private String exportJson;

    /**
     * Shows progress through the question steps; initStepperBar mirrors it and sets its step count
     * to totalSteps.
     */
    @BindView(R.id.stepper)
    StepperIndicator stepper;

    @BindView(R.id.btn_back)
    TextView btnBack;

    @BindView(R.id.btn_next)
    TextView btnNext;

    @BindView(R.id.app_bar_title)
    TextView appBarTitle;
    @BindView(R.id.app_bar_main_parent)
    ConstraintLayout appBarMainParent;
    @BindView(R.id.app_bar_img_logo_1)
    ImageView appBarImgLogo1;
    @BindView(R.id.app_bar_img_logo_2)
    ImageView appBarImgLogo2;

    @BindView(R.id.txt_title)
    TextView txtTitle;

    @BindView(R.id.txt_title_line_1)
    ConstraintLayout txtTitleLine1;

    @BindView(R.id.txt_title_line_2)
    ConstraintLayout txtTitleLine2;


    @BindView(R.id.list)
    RecyclerView list;

    @BindView(R.id.list_service)
    RecyclerView listService;

    @BindView(R.id.snapshot_list)
    RecyclerView listSnapshot;

    /**
     * Scroll container around the day, month and year inputs; their focus handlers scroll it to
     * its end.
     */
    @BindView(R.id.date_time_scroll)
    NestedScrollView listDateTimePicker;

    /**
     * type_main1 hosts the ordinary field list, type_main2 the service picker and type_date the
     * date inputs; updateQuestion swaps between them.
     */
    @BindView(R.id.type_main1)
    View type_main1;

    @BindView(R.id.type_main2)
    View type_main2;

    @BindView(R.id.type_date)
    View type_date;

    @BindView(R.id.txt_day)
    TextView txtDay;

    @BindView(R.id.txt_mount)
    TextView txtMonth;

    @BindView(R.id.txt_year)
    TextView txtYear;

    @BindView(R.id.btn_date_picker)
    ImageView btnDatePicker;

    // type : snapshot
    @BindView(R.id.type_snapshot)
    View type_snapshot;

    @BindView(R.id.type_submitted)
    View type_submitted;

    @BindView(R.id.btn_support)
    TextView btnSupport;

    @BindView(R.id.btn_question_submitted)
    TextView btnQuestionSubmitted;

    @BindView(R.id.txt_title_submitted)
    TextView txtTitleSubmitted;

    /**
     * One entry per form step, indexed by currentStep, and the fields inside each entry carry the
     * user's answers.
     */
    ArrayList<Question> questions = new ArrayList<>();
    /**
     * Server id of the category tapped at the first picker level; the sub category and service
     * lookups in ServiceSelectViewAdapter key on it.
     */
    private int selectedCategory;
    /**
     * Server id of the sub category tapped at the second picker level; with selectedCategory it
     * picks the service list shown at level 18.
     */
    private int selectedSubCategory;
    private NormalQuestionsViewAdapter normalQuestionsViewAdapter;
    private SnapshotViewAdapter snapshotViewAdapter;
    /**
     * Radio checkboxes bound for the current step. updateQuestion clears it, and a radio's
     * listener walks it to uncheck the siblings.
     */
    ArrayList<CustomCheckBox> checkBoxes = new ArrayList<>();
    /**
     * Selected service ids for the whole form. addService keeps them free of duplicates, and the
     * list survives step changes and becomes the "services" array in the submitted JSON.
     */
    ArrayList<Integer> selectedServices = new ArrayList<>();
    /**
     * Every field of every question, flattened in question order and then field order; a summary
     * row's position is an index into this list.
     */
    ArrayList<Question.Fields> snapshotAnswerFields = new ArrayList<>();
    /**
     * Field names the server rejected on the last submit. Summary rows whose field name matches
     * show the warning icon and error panel.
     */
    ArrayList<String> wrongValues = new ArrayList<>();
    /**
     * Count of submit attempts. Once it is above zero, summary rows fade in their status views on
     * each bind.
     */
    private int totalSubmitRequestTry = 0;
    private ServiceSelectViewAdapter serviceSelectViewAdapter;
    /**
     * Current level of the service picker: 16 lists categories, 17 lists sub categories of
     * selectedCategory, and 18 lists services of selectedSubCategory.
     */
    private int selectServiceListViewLastStatus = NODE_TYPE_16_SELECT_CATEGORY; // 17 - 18
    /**
     * True only while a step whose first field is type 16 is shown. While it is true, canNext
     * always passes, refreshListViewer does nothing and the ordinary list reports zero rows.
     */
    private boolean isModeSelectService = false;
    /**
     * Set when the user leaves through the confirm button after submitting, which stops the
     * delayed auto-restart from firing a second time. Being static, it is shared by all instances,
     * so initMain resets it.
     */
    private static boolean finished = false;
    /**
     * True while one question is being edited from the summary. Next then jumps straight back to
     * the summary instead of advancing one step.
     */
    private boolean editFieldMode = false;

    /**
     * Wraps the base context with Calligraphy so that its font handling applies to the views this
     * activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before anything else, because every later callback uses instance as its Context.
        instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_contract);
        // Must follow setContentView, because ButterKnife looks the @BindView ids up in the
        // inflated layout.
        ButterKnife.bind(this);
        initMain();
    }

    /**
     * The system back key follows the same path as the on-screen back button, including the picker
     * levels and the exit prompt.
     */
    @Override
    public void onBackPressed() {
        backProgressBtn();
    }

    /**
     * Hides the app bar and every panel, then loads the form. Nothing is shown until startForm
     * runs on a usable response.
     */
    private void initMain() {
        // hide app bar
        appBarMainParent.setY(-getResources().getDimensionPixelSize(R.dimen.app_bar_search_height));
        // Reset here because the static flag may still hold true from an earlier instance.
        finished = false;

        // hide layouts (for feature show)
        stepper.setAlpha(0);
        // The panels stay invisible rather than gone, so their layout space is kept while the form
        // loads.
        type_main1.setVisibility(View.INVISIBLE);
        type_main2.setVisibility(View.INVISIBLE);
        type_date.setVisibility(View.INVISIBLE);
        type_snapshot.setVisibility(View.INVISIBLE);
        type_submitted.setVisibility(View.INVISIBLE);
        btnNext.setVisibility(View.INVISIBLE);
        btnBack.setVisibility(View.INVISIBLE);
        txtTitle.setVisibility(View.INVISIBLE);
        txtTitleLine1.setVisibility(View.INVISIBLE);
        txtTitleLine2.setVisibility(View.INVISIBLE);

        fetchRegisterFormFromServer();
    }

    /**
     * GETs the form with the API headers while the progress dialog is up. A failure opens the
     * retry dialog, and a success parses the body and starts the form.
     */
    private void fetchRegisterFormFromServer() {
        // show loading
        MainActivity.showProgressDialog(instance);
        OkHttpUtils
                .get()
                .url(ApiManager.getApiGetRegisterForm())
                .headers(ApiManager.getHeaders(instance))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // hide loading
                        MainActivity.hideProgressDialog();

                        // The retry dialog calls this method again, so repeated failures loop
                        // through the dialog until a request succeeds.
                        showMessageRequestFailed();
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        json = response;
                        Log.e(TAG, "onResponse: " + response);
                        // Parsing must come first, because startForm reads totalSteps and the
                        // questions list that parsing fills.
                        parseQuestionsJson(json);
                        startForm();

                        // hide loading
                        MainActivity.hideProgressDialog();
                    }
                });
    }

    /**
     * Resets to step 0 and finishes the activity unless the form has at least two questions.
     * Otherwise it reveals the titles and buttons, sets up the stepper, listeners and date inputs,
     * and renders the first step.
     */
    private void startForm() {
        currentStep = 0;
        // On a first load where nothing was parsed, totalSteps is still 0, so this branch closes
        // the activity with a toast; a one-question form closes it the same way.
        if (totalSteps < 2) {
            Toast.makeText(instance, "خطا در دریافت فرم درخواست", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        txtTitle.setVisibility(View.VISIBLE);
        txtTitleLine1.setVisibility(View.VISIBLE);
        txtTitleLine2.setVisibility(View.VISIBLE);
        btnNext.setVisibility(View.VISIBLE);
        btnBack.setVisibility(View.VISIBLE);

        // refresh bars and controllers
        initStepperBar(totalSteps);
        // Marks step 0 on the stepper, which initStepperBar has just sized to totalSteps.
        setStepperValue(currentStep);

        // init listeners
        initListeners();

        // init date picker
        initDatePicker();

        // generate first item
        updateQuestion(true);
    }

    /**
     * Warning dialog whose only button refetches the form; it is shown on a network error and when
     * the response's "result" is false.
     */
    private void showMessageRequestFailed() {
        // show error message
        PromptDialog dialog = new PromptDialog(this)
                .setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
                .setAnimationEnable(true)
                .setTitleText("خطا")
                .setContentText("خطا در دریافت فرم درخواست")
                .setPositiveListener("تلاش مجدد", new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        fetchRegisterFormFromServer();
                        dialog.dismiss();
                    }
                });
        dialog.show();
        // Made non-cancelable after show, so the dialog can only be left through its retry button.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getContentTextView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
    }

    /**
     * parse json and update question list
     */
    private void parseQuestionsJson(String response) {
        // Both lists are cleared first, so a retry or a second response does not duplicate
        // questions or categories.
        questions.clear();
        AppDataManager.getCategories().clear();
        try {
            // parse json
            JSONObject obj = new JSONObject(response);
            // The expected shape is {result, data: {questions: [...], categories_and_services:
            // {original: {data: [...]}}}}. With "result" false nothing is parsed and the retry
            // dialog opens.
            if (obj.getBoolean("result")) {
                JSONObject objData = obj.getJSONObject("data");
                JSONArray jsonArray = objData.getJSONArray("questions");
                // Number of question steps. The summary step uses index totalSteps, one past the
                // last question.
                totalSteps = jsonArray.length();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each field needs content, order, field_type_id, field_name and force. Fields
                    // stay in response order; "order" is only stored.
                    JSONArray questionFieldsJsonArray = jsonArray.getJSONObject(i).getJSONArray("fields");
                    ArrayList<Question.Fields> fields = new ArrayList<Question.Fields>();
                    for (int x = 0; x < questionFieldsJsonArray.length(); x++) {
                        fields.add(new Question.Fields(
                                        questionFieldsJsonArray.getJSONObject(x).getString("content"),
                                        questionFieldsJsonArray.getJSONObject(x).getInt("order"),
                                        questionFieldsJsonArray.getJSONObject(x).getInt("field_type_id"),
                                        questionFieldsJsonArray.getJSONObject(x).getString("field_name"),
                                        questionFieldsJsonArray.getJSONObject(x).getBoolean("force")
                                )
                        );
                    }

                    // The question's "content" becomes the step title that updateQuestion shows in
                    // txtTitle.
                    questions.add(new Question(jsonArray.getJSONObject(i).getString("content"), fields));
                }

                // parse categories
                JSONArray objData_categories = objData.getJSONObject("categories_and_services").getJSONObject("original").getJSONArray("data");

                // for all categories
                for (int categoryIndex = 0; categoryIndex < objData_categories.length(); categoryIndex++) {

                    // sub categories
                    JSONArray subCategoriesJsonArray = objData_categories.getJSONObject(categoryIndex).getJSONArray("sub_category_services");
                    // The category tree has three levels: category (id, title) →
                    // sub_category_services (id, title, parent_id) → services_form (id, title,
                    // category_id).
                    ArrayList<Category.SubCategory> subCategories = new ArrayList<>();

                    // for all sub categories
                    for (int subCategoryIndex = 0; subCategoryIndex < subCategoriesJsonArray.length(); subCategoryIndex++) {

                        // services
                        ArrayList<Category.Service> services = new ArrayList<>();
                        JSONArray servicesJsonArray = subCategoriesJsonArray.getJSONObject(subCategoryIndex).getJSONArray("services_form");

                        // for each services
                        for (int serviceIndex = 0; serviceIndex < servicesJsonArray.length(); serviceIndex++) {
                            services.add(new Category.Service(
                                    servicesJsonArray.getJSONObject(serviceIndex).getInt("id"),
                                    servicesJsonArray.getJSONObject(serviceIndex).getString("title"),
                                    servicesJsonArray.getJSONObject(serviceIndex).getInt("category_id")
                            ));
                        }

                        subCategories.add(new Category.SubCategory(
                                subCategoriesJsonArray.getJSONObject(subCategoryIndex).getInt("id"),
                                subCategoriesJsonArray.getJSONObject(subCategoryIndex).getString("title"),
                                subCategoriesJsonArray.getJSONObject(subCategoryIndex).getInt("parent_id"),
                                services
                        ));
                    }

                    // Categories are added to AppDataManager's shared list, which the picker
                    // adapter and getServiceById read later.
                    AppDataManager.getCategories().add(new Category(
                            objData_categories.getJSONObject(categoryIndex).getInt("id"),
                            objData_categories.getJSONObject(categoryIndex).getString("title"),
                            subCategories
                    ));
                }

            } else {
                showMessageRequestFailed();
            }
        } catch (JSONException e) {
            // A missing key or wrong type stops parsing at that point; whatever was added before
            // it stays in the lists.
            e.printStackTrace();
        }
    }

    /**
     * generate final json object
     */
    private void generateSubmitJson() {
        // Builds the submit payload and, in the same pass, the flat snapshotAnswerFields list that
        // the summary rows and the error scroll use.
        Gson gson = new Gson();

        Question.Answer answer = new Question.Answer();

        JsonArray servicesJson = new JsonArray();
        JsonObject answers = new JsonObject();

        // ADD SERVICE ARRAY
        for (int i = 0; i < selectedServices.size(); i++) {
            // Selected service ids are copied in selection order, for example [7, 12] for ids 7
            // and 12.
            servicesJson.add(selectedServices.get(i));
        }

        // Rebuilt on each call, so the summary reflects edits made through its edit buttons.
        snapshotAnswerFields.clear();
        // ADD ANSWER ARRAY FORMAT: ("NAME","VALUE")
        for (int i = 0; i < questions.size(); i++) {
            for (int x = 0; x < questions.get(i).getFields().size(); x++) {
                // Keys the answers object by field name. If two fields share a name, the later
                // answer overwrites the earlier one, while both still get summary rows.
                answers.addProperty(questions.get(i).getFields().get(x).getFieldName(), questions.get(i).getFields().get(x).getAnswer());
                snapshotAnswerFields.add(questions.get(i).getFields().get(x));
            }
        }
        // ADD SERVICES TO ANSWER
        answers.add("services", servicesJson);

        // The answers object gains a "services" array next to the field answers, and the whole
        // answer is tagged with this form name.
        answer.setForm("user_expert_register");
        answer.setAnswers(answers);

        // Gson serializes the Question.Answer object into the string that submitAnswers posts.
        exportJson = gson.toJson(answer);
        Log.e(TAG, "submitAnswers: " + exportJson);
    }

    /**
     * Posts exportJson with the user token. Success shows the submitted panel, and a validation
     * failure marks the rejected summary rows and scrolls to the first one.
     */
    private void submitAnswers() {
        // wait until the snapshot is fully shown
        if (type_snapshot.getAlpha() < 1)
            return;

        // Counted before the request, so even a failed attempt turns on the status fade in the
        // summary rows.
        totalSubmitRequestTry++;
        // show loading
        MainActivity.showProgressDialog(instance);

        // A form POST that sends the token and the JSON string as the two parameters "token" and
        // "form".
        OkHttpUtils
                .post()
                .url(ApiManager.getApiSubmitRegisterForm())
                .headers(ApiManager.getHeaders(instance))
                .addParams("token", AppDataManager.getToken(instance))
                .addParams("form", exportJson)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Tools.showSnackBar(type_main1, "خطا در ثبت درخواست", Snackbar.LENGTH_SHORT);

                        // hide loading
                        MainActivity.hideProgressDialog();
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "onResponse: " + response);
                        JSONObject jsonObjectResponse;
                        JSONArray jsonArrayErrors;

                        // hide loading
                        MainActivity.hideProgressDialog();

                        try {
                            jsonObjectResponse = new JSONObject(response);
                            // On success "data" is read as a string that itself holds JSON with a
                            // "message"; on failure "data" is an array of error strings.
                            if (jsonObjectResponse.getBoolean("result")) { // IS OK
                                JSONObject jsonObjectData;
                                // Errors from an earlier attempt are cleared, so no summary row
                                // keeps its warning.
                                wrongValues.clear();

                                snapshotViewAdapter.notifyDataSetChanged();

                                // get messages from server
                                jsonObjectData = new JSONObject(jsonObjectResponse.getString("data"));

                                // show completely form request
                                type_date.setVisibility(View.INVISIBLE);
                                // Every form panel and control is hidden, leaving only the
                                // submitted panel and its buttons.
                                type_main1.setVisibility(View.INVISIBLE);
                                type_main2.setVisibility(View.INVISIBLE);
                                type_snapshot.setVisibility(View.INVISIBLE);
                                btnBack.setVisibility(View.INVISIBLE);
                                btnNext.setVisibility(View.INVISIBLE);
                                txtTitle.setVisibility(View.INVISIBLE);
                                txtTitleLine1.setVisibility(View.INVISIBLE);
                                txtTitleLine2.setVisibility(View.INVISIBLE);

                                type_submitted.setVisibility(View.VISIBLE);

                                // After 40000 ms (40 seconds) the app restarts at SplashActivity
                                // unless the user has already left through the confirm button.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // finished is set by the confirm button, which has
                                            // already restarted the app, so the timer must not do
                                            // it again.
                                            if (finished)
                                                return;
                                            // successful
                                            startActivity(new Intent(instance, SplashActivity.class));
                                            overridePendingTransition(0, 0);
                                            // finishAffinity closes this activity and the ones
                                            // below it in its task, so the new SplashActivity is
                                            // what remains.
                                            ActivityCompat.finishAffinity(RegisterContractActivity.this);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 40000);

                                // show message that send form is completely
                                txtTitleSubmitted.setText(jsonObjectData.getString("message"));
                            } else { // FIELDS ARRAY OCCUR ERROR
                                // validation message
                                jsonArrayErrors = jsonObjectResponse.getJSONArray("data");
                                // Each entry is expected to start with "answers." followed by the
                                // field name.
                                wrongValues.clear();
                                // The prefix is stripped, spaces become underscores and the result
                                // is trimmed to match field names, so "answers.email" becomes
                                // "email" and "answers.phone number" becomes "phone_number".
                                for (int i = 0; i < jsonArrayErrors.length(); i++) {

                                    // strip the "answers." prefix from each error
                                    wrongValues.add(jsonArrayErrors.getString(i).substring("answers.".length(), jsonArrayErrors.getString(i).length()).replaceAll(" ", "_").trim());
                                    Log.e(TAG, "onResponse: >" + wrongValues.get(i));
                                }
                                // Rebinding the summary rows lets SnapshotViewAdapter show the
                                // warning on each rejected field.
                                snapshotViewAdapter.notifyDataSetChanged();

                                // show error message
                                PromptDialog dialog = new PromptDialog(instance)
                                        .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                        .setAnimationEnable(true)
                                        .setTitleText("خطا")
                                        .setContentText("تعداد " + wrongValues.size() + " سوال اشتباه پاسخ داده شده، لطفا پس از بررسی مجدد دوباره تلاش کنید .")
                                        .setPositiveListener("باشه", new PromptDialog.OnPositiveListener() {
                                            @Override
                                            public void onClick(PromptDialog dialog) {
                                                dialog.dismiss();
                                            }
                                        });
                                // The dialog reports how many answers the server rejected, for
                                // example 2 when two error strings came back.
                                dialog.show();
                                dialog.setCancelable(false);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.getContentTextView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                                // goto question related to wrong field value;
                                for (int i = 0; i < snapshotAnswerFields.size(); i++) {
                                    // The outer loop follows snapshot order, so the scroll targets
                                    // the rejected field nearest the top of the summary.
                                    for (int x = 0; x < wrongValues.size(); x++) {
                                        if (wrongValues.get(x).equals(snapshotAnswerFields.get(i).getFieldName())) {
                                            listSnapshot.smoothScrollToPosition(i);
                                            // The return leaves onResponse after the first match,
                                            // because one scroll target is enough.
                                            return;
                                        }

                                    }
                                }


                            }
                        } catch (JSONException e) {
                            // An unreadable answer, unless the form was already shown as sent.
                            if (type_submitted.getVisibility() != View.VISIBLE)
                                Tools.showSnackBar(type_main1, "خطا در ثبت درخواست", Snackbar.LENGTH_SHORT);
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Fades the stepper in, mirrors it and sets its step count.
     */
    private void initStepperBar(int totalStep) {
        YoYo.with(Techniques.FadeInDown).playOn(stepper);
        // A negative X scale flips the indicator horizontally, so progress runs from right to
        // left.
        stepper.setScaleX(-1);
        stepper.setStepCount(totalStep);
    }

    private void setStepperValue(int currentStep) {
        stepper.setCurrentStep(currentStep);
    }

    // TODO: init listeners
    private void initListeners() {
        // click on next button
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons route through the same handlers that the system back key uses.
                nextProgressBtn();
            }
        });


        // click on back button
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backProgressBtn();
            }
        });

        // The confirm button on the submitted panel restarts the app at SplashActivity.
        btnQuestionSubmitted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before restarting, so the pending 40-second timer from submitAnswers does
                // nothing.
                finished = true;
                // successful
                startActivity(new Intent(instance, SplashActivity.class));
                overridePendingTransition(0, 0);
                ActivityCompat.finishAffinity(RegisterContractActivity.this);
            }
        });

        // Opens the support screen on top of this activity; this activity stays alive underneath.
        btnSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(instance, SupportActivity.class));

            }
        });
    }

    // TODO: refresh questions
    private int currentStep = 0;
    /**
     * currentStep runs from 0 to totalSteps. Values below totalSteps are question steps, and the
     * value totalSteps itself is the summary and submit step.
     */
    private int totalSteps = 0;

    /**
     * @param animToLeft - true animation to left , false animation to right
     */
    private void updateQuestion(boolean animToLeft) {
        Log.e(TAG, "Current step : " + currentStep + "    ||    total step : " + totalSteps + "            |         " + currentStep + "/" + totalSteps);
        // Radio rows re-register their checkboxes when bound, so the list must not keep boxes from
        // the previous step.
        checkBoxes.clear();
        // write current position
        setStepperValue(currentStep);

        // Hides the soft keyboard before switching steps; any failure is only logged.
        try {
            if (type_main1 != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(type_main1.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // write title
        if (currentStep < totalSteps) {
            // clear all content
            type_main1.setVisibility(View.INVISIBLE);
            // Every panel is hidden first, so only the one chosen by the switch below becomes
            // visible.
            type_main2.setVisibility(View.INVISIBLE);
            type_date.setVisibility(View.INVISIBLE);
            type_snapshot.setVisibility(View.INVISIBLE);
            type_submitted.setVisibility(View.INVISIBLE);


            // The question content parsed from the server becomes the step title.
            txtTitle.setText(questions.get(currentStep).getTitle());

            // check current node have field service or not
            switch (questions.get(currentStep).getFields().get(0).getFieldTypeId()) {
                // The panel is chosen by the type of the step's first field only. Other fields in
                // the same step are rendered by whatever the first field selects.
                case NODE_TYPE_1_NUMBER:
                    isModeSelectService = false;
                    type_main1.setVisibility(View.VISIBLE);
                    refreshListViewer();
                    YoYo.with(animToLeft ? Techniques.FadeInLeft : Techniques.FadeInRight)
                            .duration(300)
                            .playOn(type_main1);
                    break;


                // Date and time steps share the date panel. The panel was just hidden above, so
                // showDatePicker does not take its early return.
                case NODE_TYPE_12_DATE:
                    isModeSelectService = false;
                    showDatePicker();
                    YoYo.with(animToLeft ? Techniques.FadeInLeft : Techniques.FadeInRight)
                            .duration(300)
                            .playOn(type_date);
                    break;

                case NODE_TYPE_13_TIME:
                    isModeSelectService = false;
                    showDatePicker();
                    YoYo.with(animToLeft ? Techniques.FadeInLeft : Techniques.FadeInRight)
                            .duration(300)
                            .playOn(type_date);
                    break;


                // Entering a service step always restarts the picker at the category level, even
                // if the user left it deeper before.
                case NODE_TYPE_16_SELECT_CATEGORY:
                    isModeSelectService = true;
                    selectServiceListViewLastStatus = NODE_TYPE_16_SELECT_CATEGORY;
                    type_main2.setVisibility(View.VISIBLE);
                    refreshListViewerService(animToLeft);
                    break;


                // Every other type renders like type 1, through the ordinary field list.
                default:
                    isModeSelectService = false;
                    type_main1.setVisibility(View.VISIBLE);
                    refreshListViewer();
                    YoYo.with(animToLeft ? Techniques.FadeInLeft : Techniques.FadeInRight)
                            .duration(300)
                            .playOn(type_main1);
                    break;
            }

            // Button texts and enabled states depend on the mode and step just set, so they are
            // refreshed last.
            refreshButtons();
        } else {
            // Summary step: service mode is switched off, so canNext reaches its summary check.
            isModeSelectService = false;
            refreshButtons();
            // show summary
            if (type_snapshot.getVisibility() == View.INVISIBLE)
                showFormSnapshot();
            else {
                // Reached only when the summary is already visible, which is how the second next
                // press on the summary submits.
                submitAnswers();
            }
        }

    }

    // TODO: refresh view list and change status
    private void refreshListViewer() {
        // refresh list
        if (isModeSelectService) {
            // In service mode type_main2 is in use, so the ordinary list is left alone.
            return;
        }
        list.invalidate();
        listService.invalidate();
        // Both adapters are dropped and a fresh ordinary adapter is built for the current step's
        // fields on every render.
        serviceSelectViewAdapter = null;
        normalQuestionsViewAdapter = null;
        normalQuestionsViewAdapter = new NormalQuestionsViewAdapter(instance, questions.get(currentStep).getFields());
        list.setAdapter(normalQuestionsViewAdapter);
        // A new layout manager is attached on each render along with the new adapter.
        list.setLayoutManager(new LinearLayoutManager(instance));


    }

    // TODO: refresh select service view list
    private void refreshListViewerService(final boolean animToLeft) {
        // The picker is rebuilt only while a service step is active.
        if (!isModeSelectService)
            return;

        // Picker level changes do not go through updateQuestion, so the buttons are refreshed here
        // as well.
        refreshButtons();
        // refresh list

        list.invalidate();
        listService.invalidate();

        serviceSelectViewAdapter = null;
        normalQuestionsViewAdapter = null;

        // A new adapter is made at every level; its view type and item count follow
        // selectServiceListViewLastStatus.
        serviceSelectViewAdapter = new ServiceSelectViewAdapter(instance);
        listService.setAdapter(serviceSelectViewAdapter);

        // select all services
        findViewById(R.id.containerSelectAllServices).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.selectAllServicesTitle)).setText("انتخاب همه");
        ((CustomCheckBox) findViewById(R.id.selectAllServices)).setChecked(false);
        // The checkbox itself ignores touches. Taps on the container are forwarded with
        // callOnClick, so the whole row acts as the toggle.
        findViewById(R.id.selectAllServices).setClickable(false); // for real div

        // Reset to unchecked with its label on every rebuild; ServiceSelectViewAdapter later hides
        // the container at levels 16 and 17.
        findViewById(R.id.containerSelectAllServices).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.selectAllServices).callOnClick();
            }
        });

        ((CustomCheckBox) findViewById(R.id.selectAllServices)).setOnCheckedChangeListener(new CustomCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(@NotNull CustomCheckBox view, boolean isChecked) {
                // Unchecking select-all does nothing: services already added stay selected.
                if (!isChecked)
                    return;

                // select current category select all service
                ArrayList<Category.Service> services = AppDataManager.getServicesBySubCategoryId(selectedCategory, selectedSubCategory);
                // Adds every service of the current sub category that is not yet selected;
                // isServiceSelected avoids the linear duplicate scan of addService.
                for (int i = 0; i < services.size(); i++) {
                    if (!isServiceSelected(services.get(i).getId())) {
                        addService(services.get(i).getId());
                    }
                }
                serviceSelectViewAdapter.notifyDataSetChanged();
                // Next is enabled only when at least one service ends up selected; an empty sub
                // category leaves the button as it was.
                if (selectedServices.size() != 0)
                    enableNext();
            }
        });


        listService.setLayoutManager(new LinearLayoutManager(instance));
        YoYo.with(animToLeft ? Techniques.FadeInLeft : Techniques.FadeInRight)
                .duration(300)
                .playOn(type_main2);

        // Next stays disabled until at least one service is selected anywhere in the picker.
        if (selectedServices.size() == 0)
            disableNext();
        else
            enableNext();
    }


    // TODO: Next
    private void disableNext() {
        btnNext.setEnabled(false);
    }

    private void enableNext() {
        btnNext.setEnabled(true);
    }


    // TODO: Back
    private void disableBack() {
        btnBack.setEnabled(false);
    }

    private void enableBack() {
        btnBack.setEnabled(true);
    }

    // TODO: view str and instructions

    private void refreshButtons() {
        // Defaults are restored on each call before the special cases below change them.
        btnNext.setText(getResources().getString(R.string.register_contract));
        btnBack.setText(getResources().getString(R.string.register_contract_2));
        btnNext.setBackground(getResources().getDrawable(R.drawable.btn_type_3_3));
        btnBack.setBackground(getResources().getDrawable(R.drawable.btn_type_2_5));


        // disable previous button if current step is 0
        if (currentStep > 0)
            enableBack();
        else
            disableBack();


        // At picker levels 17 and 18, back moves up a level, so it is enabled even on step 0.
        if (isModeSelectService) { // select service view
            if (selectServiceListViewLastStatus == NODE_TYPE_18_SELECT_SERVICE || selectServiceListViewLastStatus == NODE_TYPE_17_SELECT_SUB_CATEGORY) {
                // Only the service level relabels back and shows its one-time showcase hint.
                if (selectServiceListViewLastStatus != NODE_TYPE_17_SELECT_SUB_CATEGORY) {
                    btnBack.setText("اضافه کردن مهارت");
                    btnBack.setBackground(getResources().getDrawable(R.drawable.btn_type_2_3));
                    // The spotlight sits at the screen's horizontal center plus half the back
                    // button's measured width, 40 px above the bottom of the screen.
                    handleShowCase(
                            Tools.getScreenWidth(this) / 2.0f + btnBack.getMeasuredWidth() / 2.0f,
                            Tools.getScreenHeight(this) - 40,
                            "می توانید به کمک این دکمه تخصص های بیشتری را انتخاب کنید    ",
                            SHOWCASE_ID_MORE_SER);
                }

                enableBack();
            }
        }

        // disable button next in last
        if (currentStep == totalSteps) {
            // On the summary step both buttons get their summary texts and backgrounds.
            btnNext.setText(getResources().getString(R.string.register_contract_3));
            btnBack.setText(getResources().getString(R.string.register_contract_4));

            btnNext.setBackground(getResources().getDrawable(R.drawable.btn_type_3_2));
            btnBack.setBackground(getResources().getDrawable(R.drawable.btn_type_2_2));
        }

        // While editing from the summary, next saves and returns, and back is disabled.
        if (editFieldMode) {
            btnNext.setText("ثبت تغییرات");
            disableBack();
        }

    }

    // TODO: next button handler
    private void nextProgressBtn() {

        //  has true feature ?
        if (!canNext()) {
            // On the summary canNext returns false. This second updateQuestion therefore takes its
            // submit branch instead of advancing.
            if (type_snapshot.getVisibility() == View.VISIBLE) {
                updateQuestion(true);
            }
            return;
        }

        // Edit mode jumps straight to the summary index; updateQuestion then rebuilds the summary,
        // because the edited step hid the snapshot panel.
        if (editFieldMode) {
            editFieldMode = false;
            currentStep = totalSteps;
            updateQuestion(true);
            return;
        }
        // The step is capped at totalSteps, so next never goes past the summary.
        if (currentStep < totalSteps)
            currentStep++;


        // The button pulse plays alongside the new step's fade-in.
        YoYo.with(Techniques.Pulse).duration(200).playOn(btnNext);
        updateQuestion(true);
    }

    // check anything done
    private boolean canNext() {
        try {
            if (type_main1 != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(type_main1.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The service picker controls next through enable and disable instead of this check.
        if (isModeSelectService) {
            return true;
        }
        // The summary step passes only on the first arrival, while the snapshot is still hidden.
        if (currentStep == totalSteps) {

            if (type_snapshot.getVisibility() == View.VISIBLE)
                return false;
            return true;
        }
        // check all fields is have value


        for (int i = 0; i < questions.get(currentStep).getFields().size(); i++) {
            // A required field with an empty answer fails. Date fields are left to their own
            // format check below.
            if (questions.get(currentStep).getFields().get(i).isForce() && questions.get(currentStep).getFields().get(i).getAnswer().isEmpty()
                    && questions.get(currentStep).getFields().get(i).getFieldTypeId() != NODE_TYPE_12_DATE) {

                // Shakes the field's row; if that row is not laid out, the lookup throws and a
                // snackbar names the empty field instead.
                if (type_main1.getVisibility() == View.VISIBLE) {
                    try {
                        YoYo.with(Techniques.Shake).playOn(list.findViewHolderForLayoutPosition(i).itemView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Tools.showSnackBar(type_main1, questions.get(currentStep).getFields().get(i).getContent() + " نمی تواند خالی باشد", Snackbar.LENGTH_SHORT);
                    }

                }
                return false;
            }

            // check date contain correct format
            if (questions.get(currentStep).getFields().get(i).getFieldTypeId() == NODE_TYPE_12_DATE) {
                // Date answers are stored as "year/month/day" by the date watchers.
                String txtDate = questions.get(currentStep).getFields().get(i).getAnswer();
                if (txtDate.isEmpty()) {
                    // empty error
                    YoYo.with(Techniques.Shake).playOn(type_date);
                    return false;
                }

                // "1375/5/12" splits into ["1375", "5", "12"], so index 2 is the day, 1 the month
                // and 0 the year.
                String[] txtDate_split = txtDate.split("/");

                // check day
                try {
                    // The day must be 1..31; for "1375/5/0" the day is 0, so the date panel
                    // shakes.
                    if (Integer.valueOf(txtDate_split[2]) > 31 || Integer.valueOf(txtDate_split[2]) < 1) {
                        // err day
                        YoYo.with(Techniques.Shake).playOn(type_date);
                        return false;
                    }

                    // check mount
                    if (Integer.valueOf(txtDate_split[1]) > 12 || Integer.valueOf(txtDate_split[1]) < 1) {
                        // err mont
                        YoYo.with(Techniques.Shake).playOn(type_date);
                        return false;
                    }

                    // check year
                    // The year must be 1300 or more, so a two-digit year like 75 is rejected with
                    // a request for the full year.
                    if (Integer.valueOf(txtDate_split[0]) < 1300) {
                        // err
                        Tools.showSnackBar(type_main1, "سال انتخاب شده را به صورت کامل وارد کنید", Snackbar.LENGTH_SHORT);

                        // With all three parts in range, as in "1375/5/12", the method returns
                        // true at once, and fields after a date field in the same step are not
                        // checked.
                        YoYo.with(Techniques.Shake).playOn(type_date);
                        return false;
                    }
                    return true;
                } catch (Exception e) {
                    // A part that is missing or not numeric lands here; "1375/5/" splits into only
                    // two parts, so reading index 2 throws.
                    e.printStackTrace();
                    YoYo.with(Techniques.Shake).playOn(type_date);
                    return false;
                }

            }

            // check email pattern
            if (questions.get(currentStep).getFields().get(i).getFieldTypeId() == NODE_TYPE_8_EMAIL && !questions.get(currentStep).getFields().get(i).getAnswer().isEmpty()) {
                // Only a non-empty email is checked, so an optional email left blank passes; a
                // valid one moves on to the next field.
                if (Tools.isValidEmail(questions.get(currentStep).getFields().get(i).getAnswer()))
                    continue;

                // email is invalid
                try {
                    YoYo.with(Techniques.Shake).playOn(list.findViewHolderForLayoutPosition(i).itemView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }


            // A required national code must be exactly 10 characters long; its content is not
            // checked.
            if (questions.get(currentStep).getFields().get(i).getFieldTypeId() == NODE_TYPE_9_NATIONAL_CODE &&
                    questions.get(currentStep).getFields().get(i).isForce()) {
                if (questions.get(currentStep).getFields().get(i).getAnswer().length() == 10) // correct nationality code
                    continue;
                else {
                    // wrong length
                    try {
                        YoYo.with(Techniques.Shake).playOn(list.findViewHolderForLayoutPosition(i).itemView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            }
        }

        // Reached when every field of the step passed, or the step has no fields.
        return true;
    }

    // TODO: back button handle
    private void backProgressBtn() {
        // Once the form is sent, back leaves as the confirm button does.
        if (type_submitted.getVisibility() == View.VISIBLE) {
            // After submitting, back behaves like the confirm button and restarts the app.
            btnQuestionSubmitted.callOnClick();
            return;
        }

        // In the picker, back first climbs one level and returns; only at the category level does
        // it fall through to the previous step.
        if (isModeSelectService) {
            switch (selectServiceListViewLastStatus) {
                // At the category level the switch does nothing, so the normal step-back code
                // below runs.
                case NODE_TYPE_16_SELECT_CATEGORY:
                    // go back to last step
                    break;
                case NODE_TYPE_17_SELECT_SUB_CATEGORY:
                    // back to category
                    selectServiceListViewLastStatus = NODE_TYPE_16_SELECT_CATEGORY;
                    refreshListViewerService(false);
                    return;
                case NODE_TYPE_18_SELECT_SERVICE:
                    // back to sub category
                    selectServiceListViewLastStatus = NODE_TYPE_17_SELECT_SUB_CATEGORY;
                    refreshListViewerService(false);
                    return;
            }
        }


        // On step 0 a snackbar asks whether to exit instead of moving back.
        if (currentStep > 0)
            currentStep--;
        else {
            // ask exit
            Tools.showSnackBar(type_main1, "آیا مایل به خروج از برنامه هستید؟", Snackbar.LENGTH_SHORT)
                    .setAction("بله", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Its action closes this activity and those below it in the task.
                            ActivityCompat.finishAffinity(RegisterContractActivity.this);
                        }
                    });
            return;
        }

        // A pulse on the back button, then the previous step is rendered fading from the right.
        YoYo.with(Techniques.Pulse).duration(200).playOn(btnBack);
        updateQuestion(false);
    }


    // TODO: init and show date picker
    private void initDatePicker() {
        // Created once here; the year watcher reads the current Persian year from it for the age
        // limit.
        PersianCalendar persianCalendar = new PersianCalendar();


        // 250 ms after any date input gains focus, the date scroll view is moved to its maximum
        // scroll amount.
        txtDay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus)
                    return;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listDateTimePicker.smoothScrollTo(0, listDateTimePicker.getMaxScrollAmount());
                    }
                }, 250);


            }
        });
        txtMonth.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus)
                    return;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listDateTimePicker.smoothScrollTo(0, listDateTimePicker.getMaxScrollAmount());
                    }
                }, 250);

            }
        });
        txtYear.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus)
                    return;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listDateTimePicker.smoothScrollTo(0, listDateTimePicker.getMaxScrollAmount());
                    }
                }, 250);


            }
        });


        // events
        txtDay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // An empty box throws here, and the exception is caught, so clearing the field
                    // leaves the stored answer unchanged.
                    int txt_day_current = Integer.parseInt(txtDay.getText().toString());

                    // Values above 31 are wiped. 0 passes here, but canNext rejects a day below 1.
                    if (txt_day_current < 0 || txt_day_current > 31)
                        txtDay.setText("");

                    // A two-character day moves focus to the month, so typing "12" jumps ahead.
                    if (txtDay.getText().length() == 2)
                        txtMonth.requestFocus();

                    // The answer is built from all three boxes. With year 1375, month 5 and day 12
                    // it becomes "1375/5/12".
                    questions.get(currentStep).getFields().get(0).setAnswer(txtYear.getText() + "/" + txtMonth.getText() + "/" + txtDay.getText());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        txtMonth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    int txt_month_current = Integer.parseInt(txtMonth.getText().toString());

                    // Values above 12 are wiped, which re-runs this watcher on the empty text;
                    // that run throws and is caught.
                    if (txt_month_current < 0 || txt_month_current > 12)
                        txtMonth.setText("");

                    // A two-character month moves focus to the year.
                    if (txtMonth.getText().length() == 2)
                        txtYear.requestFocus();
                    questions.get(currentStep).getFields().get(0).setAnswer(txtYear.getText() + "/" + txtMonth.getText() + "/" + txtDay.getText());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        txtYear.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The year is the only part checked against an age limit here.
                    int txt_year_current = Integer.parseInt(txtYear.getText().toString());
                    // Any year later than the current Persian year minus 18 clears the answer, so
                    // canNext fails. For a current year Y, the year Y − 17 is rejected and Y − 18
                    // is kept.
                    if (txt_year_current > (persianCalendar.getPersianYear() - 18))
                        questions.get(currentStep).getFields().get(0).setAnswer("");
                    else
                        questions.get(currentStep).getFields().get(0).setAnswer(txtYear.getText() + "/" + txtMonth.getText() + "/" + txtDay.getText());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Shows the date panel and enables next; it returns early if the panel is already visible.
     */
    private void showDatePicker() {

        if (type_date.getVisibility() == View.VISIBLE)
            return;
        type_date.setVisibility(View.VISIBLE);

        // Next is enabled even before a date is typed; canNext catches an empty or malformed date.
        enableNext();
    }

    //TODO : select service array, event and etc
    private void addService(int id) {
        // Appends the id only if it is not already in the list, which keeps the list free of
        // duplicates.
        boolean skip = false;
        for (int i = 0; i < selectedServices.size(); i++) {
            if (selectedServices.get(i) == id) {
                skip = true;
                break;
            }


        }
        if (!skip)
            selectedServices.add(id);
    }

    /**
     * Removes entries equal to the id; addService keeps at most one.
     */
    private void removeService(int id) {
        for (int i = 0; i < selectedServices.size(); i++) {
            if (selectedServices.get(i) == id) {
                selectedServices.remove(i);
            }
        }
    }

    /**
     * Linear search over the selected ids.
     */
    private boolean isServiceSelected(int id) {
        for (int i = 0; i < selectedServices.size(); i++) {
            if (selectedServices.get(i) == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts the selected ids that appear among the services of any sub category of the category.
     * An id listed under two sub categories counts twice.
     */
    private int getTotalServicesSelectedInCategory(int categoryId) {

        int total = 0;

        ArrayList<Category.SubCategory> subCategories = AppDataManager.getSubCategoriesByCategoryId(categoryId);
        for (int i = 0; i < subCategories.size(); i++) {
            ArrayList<Category.Service> services = subCategories.get(i).getServices();
            for (int x = 0; x < services.size(); x++) {
                for (int e = 0; e < selectedServices.size(); e++) {
                    if (selectedServices.get(e) == services.get(x).getId()) {
                        total++;
                    }
                }
            }
        }
        return total;
    }

    /**
     * Like the category count, but a match counts only when its sub category has the given id. For
     * selected [7, 12] with only 7 under that sub category, the result is 1.
     */
    private int getTotalServiceSelectedInSubCategory(int categoryId, int subCategoryId) {
        int total = 0;
        ArrayList<Category.SubCategory> subCategories = AppDataManager.getSubCategoriesByCategoryId(categoryId);
        for (int i = 0; i < subCategories.size(); i++) {
            ArrayList<Category.Service> services = subCategories.get(i).getServices();
            for (int x = 0; x < services.size(); x++) {
                for (int e = 0; e < selectedServices.size(); e++) {
                    if (selectedServices.get(e) == services.get(x).getId() && subCategories.get(i).getId() == subCategoryId) {
                        total++;
                    }
                }
            }
        }
        return total;
    }

    /**
     * Searches the whole category tree and returns the first service with the id, or an empty
     * Service when none matches.
     */
    private Category.Service getServiceById(int id) {
        Category.Service service = new Category.Service();
        for (int i = 0; i < AppDataManager.getCategories().size(); i++) {
            ArrayList<Category.SubCategory> subCategories = AppDataManager.getCategories().get(i).getSubCategories();
            for (int x = 0; x < subCategories.size(); x++) {
                ArrayList<Category.Service> services = subCategories.get(x).getServices();
                for (int e = 0; e < services.size(); e++) {
                    if (services.get(e).getId() == id) {
                        return services.get(e);
                    }
                }
            }
        }
        return service;
    }

    // find title from question array by field name
    private String getQuestionTitleContainsField(String fieldName) {
        // The break leaves only the inner loop, so if several questions hold the name, the last
        // one's title is returned; the result is "" when none holds it.
        String title = "";
        for (int i = 0; i < questions.size(); i++) {
            for (int x = 0; x < questions.get(i).getFields().size(); x++) {
                if (questions.get(i).getFields().get(x).getFieldName().equals(fieldName)) {
                    title = questions.get(i).getTitle();
                    break;
                }
            }
        }

        return title;
    }

    // TODO: show summary
    private void showFormSnapshot() {
        // The payload and the flat field list are rebuilt before the adapter is created, because
        // the rows read snapshotAnswerFields.
        generateSubmitJson();
        snapshotViewAdapter = new SnapshotViewAdapter(instance);
        listSnapshot.setAdapter(snapshotViewAdapter);
        listSnapshot.setLayoutManager(new LinearLayoutManager(instance));

        // Making the panel visible is what later turns the next press into a submit.
        type_snapshot.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.Landing).playOn(type_snapshot);
    }

    /**
     * Renders the fields of the current step, one row per field, using the field type as the view
     * type. Each input writes its edits back to the matching Question.Fields.
     */
    private class NormalQuestionsViewAdapter extends RecyclerView.Adapter<NormalQuestionsViewAdapter.ViewHolder> {
        private Context mContext;
        /**
         * The list passed in is the current step's own field list, so the rows read and write the
         * same objects as questions.get(currentStep).
         */
        private ArrayList<Question.Fields> fields = new ArrayList<>();

        private NormalQuestionsViewAdapter(Context context, ArrayList<Question.Fields> fields) {
            this.mContext = context;
            this.fields = fields;
        }

        @NonNull
        @Override
        public NormalQuestionsViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = null;

            // Maps each field type to its row layout.
            switch (viewType) {
                case NODE_TYPE_1_NUMBER:
                    view = LayoutInflater.from(mContext).inflate(R.layout.node_field_01_number, viewGroup, false);
                    break;

                case NODE_TYPE_2_TEXT:
                    view = LayoutInflater.from(mContext).inflate(R.layout.node_field_02_text, viewGroup, false);
                    break;

                case NODE_TYPE_3_BIG_TEXT:
                    view = LayoutInflater.from(mContext).inflate(R.layout.node_field_03_bigtext, viewGroup, false);
                    break;

                case NODE_TYPE_4_CHECK_BOX:
                    view = LayoutInflater.from(mContext).inflate(R.layout.node_field_04_checkbox, viewGroup, false);
                    break;

                case NODE_TYPE_5_RADIO:
                    view = LayoutInflater.from(mContext).inflate(R.layout.node_field_05_radio, viewGroup, false);
                    break;

                case NODE_TYPE_6_FILE:
                    view = LayoutInflater.from(mContext).inflate(R.layout.node_field_06_file, viewGroup, false);
                    break;

                case NODE_TYPE_7_PICTURE:
                    view = LayoutInflater.from(mContext).inflate(R.layout.node_field_07_picture, viewGroup, false);
                    break;

                case NODE_TYPE_8_EMAIL:
                    view = LayoutInflater.from(mContext).inflate(R.layout.node_field_08_email, viewGroup, false);
                    break;

                case NODE_TYPE_9_NATIONAL_CODE:
                    view = LayoutInflater.from(mContext).inflate(R.layout.node_field_09_national_code, viewGroup, false);
                    break;

                case NODE_TYPE_10_PHONE:
                    view = LayoutInflater.from(mContext).inflate(R.layout.node_field_10_phone, viewGroup, false);
                    break;

                case NODE_TYPE_11_CELLPHONE:
                    view = LayoutInflater.from(mContext).inflate(R.layout.node_field_11_cell_phone, viewGroup, false);
                    break;

                case NODE_TYPE_14_SUBMIT_ADDRESS:
                    view = LayoutInflater.from(mContext).inflate(R.layout.node_field_14_address, viewGroup, false);
                    break;

                // The optional big text reuses the big text layout and differs only in having no
                // required star.
                case NODE_TYPE_15_BIG_TEXT_OPTIONAL:
                    view = LayoutInflater.from(mContext).inflate(R.layout.node_field_03_bigtext, viewGroup, false);
                    break;

                // Unknown types, and types that no case lists (12, 13, 16 and above), fall back to
                // the number layout.
                default:
                    view = LayoutInflater.from(mContext).inflate(R.layout.node_field_01_number, viewGroup, false);
                    break;
            }

            return new NormalQuestionsViewAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull NormalQuestionsViewAdapter.ViewHolder viewHolder, int i) {

            // The row title is the field content, plus a red bold star for required fields.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(fields.get(i).getContent());

            // add red star sign
            if (
                    fields.get(i).isForce() && !builder.toString().isEmpty() &&
                            fields.get(i).getFieldTypeId() != NODE_TYPE_4_CHECK_BOX &&
                            fields.get(i).getFieldTypeId() != NODE_TYPE_5_RADIO &&
                            fields.get(i).getFieldTypeId() != NODE_TYPE_12_DATE &&
                            fields.get(i).getFieldTypeId() != NODE_TYPE_13_TIME &&
                            fields.get(i).getFieldTypeId() != NODE_TYPE_14_SUBMIT_ADDRESS
            ) {
                // No star goes on checkbox, radio, date, time or address rows, or on rows with
                // empty content.
                builder.append(" * ");
                // The spans cover the last two characters of " * ", that is the star and its
                // trailing space.
                builder.setSpan(new StyleSpan(Typeface.BOLD), builder.length() - 2, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(Color.RED), builder.length() - 2, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
            viewHolder.title.setText(builder);

            // if fields is have value
            switch (fields.get(i).getFieldTypeId()) {
                // Text-style cases prefill the input from the stored answer and then add a watcher
                // that copies every change back into the answer.
                case NODE_TYPE_1_NUMBER:
                    enableNext();
                    ((EditText) viewHolder.parentLayout.findViewById(R.id.txt_value)).setText(questions.get(currentStep).getFields().get(viewHolder.getAdapterPosition()).getAnswer());

                    ((EditText) viewHolder.parentLayout.findViewById(R.id.txt_value)).addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // getAdapterPosition is read when the edit happens, so the watcher
                            // writes to the row's position at that moment.
                            questions.get(currentStep).getFields().get(viewHolder.getAdapterPosition()).setAnswer(s.toString());
                        }
                    });
                    break;

                case NODE_TYPE_2_TEXT:
                    enableNext();
                    ((EditText) viewHolder.parentLayout.findViewById(R.id.txt_value)).setText(questions.get(currentStep).getFields().get(viewHolder.getAdapterPosition()).getAnswer());

                    ((EditText) viewHolder.parentLayout.findViewById(R.id.txt_value)).addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            questions.get(currentStep).getFields().get(viewHolder.getAdapterPosition()).setAnswer(s.toString());
                        }
                    });
                    break;

                case NODE_TYPE_3_BIG_TEXT:
                    enableNext();
                    ((EditText) viewHolder.parentLayout.findViewById(R.id.txt_value)).setText(questions.get(currentStep).getFields().get(viewHolder.getAdapterPosition()).getAnswer());

                    ((EditText) viewHolder.parentLayout.findViewById(R.id.txt_value)).addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            questions.get(currentStep).getFields().get(viewHolder.getAdapterPosition()).setAnswer(s.toString());
                        }
                    });
                    break;

                case NODE_TYPE_4_CHECK_BOX:

                    enableNext();
                    CustomCheckBox customCheckBox = viewHolder.parentLayout.findViewById(R.id.customCheckBox);
                    try {
                        // An answer of "1" restores the checked state with animation; anything
                        // else, including "", shows unchecked.
                        if (questions.get(currentStep).getFields().get(viewHolder.getAdapterPosition()).getAnswer().equals("1"))
                            customCheckBox.setChecked(true, true);
                        else
                            customCheckBox.setChecked(false, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    customCheckBox.setOnCheckedChangeListener(new CustomCheckBox.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(@NotNull CustomCheckBox view, boolean isChecked) {
                            try {
                                // Checkbox answers are stored as "1" or "0", which the summary
                                // shows as yes or no.
                                questions.get(currentStep).getFields().get(viewHolder.getAdapterPosition()).setAnswer(isChecked ? "1" : "0");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // A tap anywhere on the row toggles the checkbox.
                    viewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customCheckBox.callOnClick();
                        }
                    });

                    enableNext();

                    break;

                case NODE_TYPE_5_RADIO:
                    enableNext();
                    CustomCheckBox customCheckBox2 = viewHolder.parentLayout.findViewById(R.id.customCheckBox);

                    // Radio boxes are collected, so checking one can uncheck the others in the
                    // same step.
                    checkBoxes.add(customCheckBox2);
                    try {
                        if (questions.get(currentStep).getFields().get(viewHolder.getAdapterPosition()).getAnswer().equals("1"))
                            customCheckBox2.setChecked(true, true);
                        else
                            customCheckBox2.setChecked(false, false);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    viewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewHolder.parentLayout.findViewById(R.id.customCheckBox).callOnClick();
                        }
                    });


                    customCheckBox2.setOnCheckedChangeListener(new CustomCheckBox.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(@NotNull CustomCheckBox view, boolean isChecked) {
                            // Only checking counts; unchecking a radio leaves the answers
                            // unchanged.
                            if (isChecked) {
                                try {
                                    // reset all values
                                    for (int i = 0; i < questions.get(currentStep).getFields().size(); i++) {
                                        questions.get(currentStep).getFields().get(i).setAnswer("0");
                                    }
                                    // Siblings are matched by their index in checkBoxes against
                                    // this row's adapter position, so the two must line up.
                                    for (int i = 0; i < checkBoxes.size(); i++) {
                                        if (i != viewHolder.getAdapterPosition()) {
                                            if (checkBoxes.get(i).isChecked()) {
                                                checkBoxes.get(i).setChecked(false, true);
                                            }
                                        }
                                    }

                                    // The chosen radio's answer becomes "1" after the reset, so
                                    // exactly one field of the step is "1".
                                    questions.get(currentStep).getFields().get(viewHolder.getAdapterPosition()).setAnswer("1");

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    });
                    break;

                // File and picture rows only enable next; no input is bound to their answers.
                case NODE_TYPE_6_FILE:
                    enableNext();
                    break;

                case NODE_TYPE_7_PICTURE:
                    enableNext();
                    break;

                case NODE_TYPE_8_EMAIL:
                    enableNext();
                    ((EditText) viewHolder.parentLayout.findViewById(R.id.txt_value)).setText(questions.get(currentStep).getFields().get(viewHolder.getAdapterPosition()).getAnswer());

                    ((EditText) viewHolder.parentLayout.findViewById(R.id.txt_value)).addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            questions.get(currentStep).getFields().get(viewHolder.getAdapterPosition()).setAnswer(s.toString());
                        }
                    });
                    break;

                case NODE_TYPE_9_NATIONAL_CODE:
                    enableNext();
                    ((EditText) viewHolder.parentLayout.findViewById(R.id.txt_value)).setText(questions.get(currentStep).getFields().get(viewHolder.getAdapterPosition()).getAnswer());

                    ((EditText) viewHolder.parentLayout.findViewById(R.id.txt_value)).addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            questions.get(currentStep).getFields().get(viewHolder.getAdapterPosition()).setAnswer(s.toString());
                        }
                    });
                    break;

                case NODE_TYPE_10_PHONE:
                    enableNext();
                    ((EditText) viewHolder.parentLayout.findViewById(R.id.txt_value)).setText(questions.get(currentStep).getFields().get(viewHolder.getAdapterPosition()).getAnswer());

                    ((EditText) viewHolder.parentLayout.findViewById(R.id.txt_value)).addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            questions.get(currentStep).getFields().get(viewHolder.getAdapterPosition()).setAnswer(s.toString());
                        }
                    });
                    break;

                case NODE_TYPE_11_CELLPHONE:
                    enableNext();
                    ((EditText) viewHolder.parentLayout.findViewById(R.id.txt_value)).setText(questions.get(currentStep).getFields().get(viewHolder.getAdapterPosition()).getAnswer());

                    ((EditText) viewHolder.parentLayout.findViewById(R.id.txt_value)).addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            questions.get(currentStep).getFields().get(viewHolder.getAdapterPosition()).setAnswer(s.toString());
                        }
                    });
                    break;

                case NODE_TYPE_14_SUBMIT_ADDRESS:
                    enableNext();
                    // The address row prefills its text and toggles next with the text length.
                    final EditText editText = viewHolder.parentLayout.findViewById(R.id.txt_value);
                    editText.setText(questions.get(currentStep).getFields().get(viewHolder.getAdapterPosition()).getAnswer());

                    if (!editText.getText().toString().isEmpty())
                        enableNext();


                    // The text labels forward taps to the checkboxes; nothing here stores the
                    // checkbox states.
                    final CustomCheckBox address1 = viewHolder.parentLayout.findViewById(R.id.customCheckBox_1);
                    final CustomCheckBox address2 = viewHolder.parentLayout.findViewById(R.id.customCheckBox_2);
                    TextView address_1 = viewHolder.parentLayout.findViewById(R.id.txt_address_1);
                    TextView address_2 = viewHolder.parentLayout.findViewById(R.id.txt_address_2);

                    address_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            address1.callOnClick();
                        }
                    });

                    address_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            address2.callOnClick();
                        }
                    });

                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            // The address is stored as typed, and an empty box disables next.
                            questions.get(currentStep).getFields().get(viewHolder.getAdapterPosition()).setAnswer(editable.toString());
                            if (editable.length() != 0)
                                enableNext();
                            else
                                disableNext();
                        }
                    });


                    break;

                case NODE_TYPE_15_BIG_TEXT_OPTIONAL:
                    enableNext();
                    ((EditText) viewHolder.parentLayout.findViewById(R.id.txt_value)).setText(questions.get(currentStep).getFields().get(viewHolder.getAdapterPosition()).getAnswer());

                    ((EditText) viewHolder.parentLayout.findViewById(R.id.txt_value)).addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            questions.get(currentStep).getFields().get(viewHolder.getAdapterPosition()).setAnswer(s.toString());
                        }
                    });
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Reads the type from the current step's fields, which is the same list the adapter
            // holds.
            return questions.get(currentStep).getFields().get(position).getFieldTypeId();
        }

        @Override
        public int getItemCount() {
            // Reports no rows while the picker, the summary or the date panel is in use.
            if (isModeSelectService || currentStep >= totalSteps || type_date.getVisibility() == View.VISIBLE)
                return 0;
            return this.fields.size();
        }


        /**
         * title and parentLayout are looked up by the ids txt_title and parent_layout, which every
         * field layout must contain.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView title;
            ConstraintLayout parentLayout;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                title = itemView.findViewById(R.id.txt_title);
                parentLayout = itemView.findViewById(R.id.parent_layout);


            }
        }
    }


    // TODO: adapter of summary layout
    private class SnapshotViewAdapter extends RecyclerView.Adapter<SnapshotViewAdapter.ViewHolder> {
        private Context mContext;


        private SnapshotViewAdapter(Context context) {
            this.mContext = context;
        }

        @NonNull
        @Override
        public SnapshotViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.node_field_snapshot, viewGroup, false);
            return new SnapshotViewAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SnapshotViewAdapter.ViewHolder viewHolder, final int i) {

            // The title comes from the field content; a field without content takes its question's
            // title instead.
            String title = snapshotAnswerFields.get(i).getContent();

            // find title by field name from question array if content from field is empty
            if (snapshotAnswerFields.get(i).getContent().equals("")) {
                // An empty content string falls back to getQuestionTitleContainsField, which
                // returns "" when no question has the field.
                title = getQuestionTitleContainsField(snapshotAnswerFields.get(i).getFieldName());
            }

            SpannableStringBuilder text = new SpannableStringBuilder(title);
            text.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The bold title gets " : " appended, and the builder is cleared and reused for the
            // answer text.
            viewHolder.title.setText(text.append(" : "));
            text.clear();
            int answerColor = getResources().getColor(R.color.gray_2);

            // The field of type 16 stands for the service step and lists every selected service
            // instead of its own answer.
            if (snapshotAnswerFields.get(i).getFieldTypeId() == NODE_TYPE_16_SELECT_CATEGORY) { // service section
                for (int x = 0; x < selectedServices.size(); x++) {
                    // Selected ids [7, 12] give two lines, "1 . " plus the title of 7 and "2 . "
                    // plus the title of 12.
                    text.append("\n\t\t ").append(String.valueOf(x + 1)).append(" . ").append(getServiceById(selectedServices.get(x)).getTitle());
                }

            } else if (snapshotAnswerFields.get(i).getFieldTypeId() == NODE_TYPE_4_CHECK_BOX) {
                // Checkbox and radio answers of "1" show yes, and any other value shows no.
                text.append(snapshotAnswerFields.get(i).getAnswer().equals("1") ? "بله" : "خیر");
            } else if (snapshotAnswerFields.get(i).getFieldTypeId() == NODE_TYPE_5_RADIO) {
                text.append(snapshotAnswerFields.get(i).getAnswer().equals("1") ? "بله" : "خیر");
            } else
                text.append(snapshotAnswerFields.get(i).getAnswer());
            // The answer text is tinted gray_2 before it is appended after the bold title.
            text.setSpan(new ForegroundColorSpan(answerColor), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            viewHolder.title.append(text);


            // A matching name shows the warning and scrolls to the row. Non-matching names hide
            // the markers, and the loop stops at the first match.
            for (int x = 0; x < wrongValues.size(); x++) {
                if (wrongValues.get(x).equals(snapshotAnswerFields.get(i).getFieldName())) {
                    viewHolder.statusImg.setImageResource(R.drawable.ic_warning);
                    viewHolder.statusImg.setVisibility(View.VISIBLE);
                    viewHolder.clError.setVisibility(View.VISIBLE);
                    listSnapshot.smoothScrollToPosition(i);
                    break;
                } else {
                    viewHolder.statusImg.setImageResource(R.drawable.ic_successful);
                    viewHolder.statusImg.setVisibility(View.INVISIBLE);
                    viewHolder.clError.setVisibility(View.INVISIBLE);
                }
            }
            // Status views fade in only after a submit has been tried.
            if (totalSubmitRequestTry > 0) {
                YoYo.with(Techniques.FadeIn).playOn(viewHolder.statusImg);
                YoYo.with(Techniques.FadeIn).playOn(viewHolder.clError);
            }

            // The edit button finds the question holding this field, sets edit mode and renders
            // that step.
            viewHolder.btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int x = 0; x < questions.size(); x++) {
                        for (int e = 0; e < questions.get(x).getFields().size(); e++) {
                            // The break leaves only the inner loop, so the outer loop keeps
                            // scanning the remaining questions.
                            if (questions.get(x).getFields().get(e).getFieldName().equals(snapshotAnswerFields.get(i).getFieldName())) {
                                editFieldMode = true;
                                currentStep = x;
                                updateQuestion(false);
                                break;
                            }
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // One row per field in the flat list built by generateSubmitJson.
            return snapshotAnswerFields.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView statusImg;
            TextView title;
            ConstraintLayout parentLayout, btnEdit, clError;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                title = itemView.findViewById(R.id.txt_title);
                parentLayout = itemView.findViewById(R.id.parent_layout);
                btnEdit = itemView.findViewById(R.id.btn_edit);
                statusImg = itemView.findViewById(R.id.img_status);
                clError = itemView.findViewById(R.id.cl_error);
            }
        }
    }


    private class ServiceSelectViewAdapter extends RecyclerView.Adapter<ServiceSelectViewAdapter.ViewHolder> {
        private Context mContext;

        private ServiceSelectViewAdapter(Context context) {
            this.mContext = context;
        }

        @NonNull
        @Override
        public ServiceSelectViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = null;
            // The view type is the picker level, so each level inflates its own layout and sets
            // the select-all container's visibility: shown only for services.
            switch (i) {
                case NODE_TYPE_18_SELECT_SERVICE:
                    view = LayoutInflater.from(mContext).inflate(R.layout.node_field_18_service, viewGroup, false);
                    findViewById(R.id.containerSelectAllServices).setVisibility(View.VISIBLE);
                    break;
                case NODE_TYPE_17_SELECT_SUB_CATEGORY:
                    view = LayoutInflater.from(mContext).inflate(R.layout.node_field_17_sub_category, viewGroup, false);
                    findViewById(R.id.containerSelectAllServices).setVisibility(View.GONE);
                    break;
                case NODE_TYPE_16_SELECT_CATEGORY:
                    view = LayoutInflater.from(mContext).inflate(R.layout.node_field_16_select_category, viewGroup, false);
                    findViewById(R.id.containerSelectAllServices).setVisibility(View.GONE);
                    break;
            }


            return new ServiceSelectViewAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ServiceSelectViewAdapter.ViewHolder viewHolder, final int i) {


            // 500 ms after each bind, the category-list showcase is requested; handleShowCase
            // shows it only once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleShowCase(Tools.getScreenWidth(RegisterContractActivity.this) / 2.0f,
                            (Tools.getScreenHeight(RegisterContractActivity.this) / 2.0f) + 200,
                            "به کمک این لیست تخصص های خود را انتخاب کنید",
                            SHOWCASE_ID_CAT);
                }
            }, 500);
            // The row content depends on the level, read when the row is bound.
            switch (selectServiceListViewLastStatus) {
                case NODE_TYPE_16_SELECT_CATEGORY: // get category section
                    // count of services selected in this category
                    int totalServicesSelected = getTotalServicesSelectedInCategory(AppDataManager.getCategories().get(viewHolder.getAdapterPosition()).getId());


                    // Category rows show the title and the number of selected services in that
                    // category; a count of 0 leaves the badge blank and hidden.
                    viewHolder.title.setText(AppDataManager.getCategories().get(viewHolder.getAdapterPosition()).getTitle());

                    TextView txtSelectedCount = viewHolder.parentLayout.findViewById(R.id.txt_selected_count);
                    txtSelectedCount.setText(totalServicesSelected == 0 ? "" : ("" + totalServicesSelected));

                    if (txtSelectedCount.getText().length() == 0)
                        txtSelectedCount.setVisibility(View.INVISIBLE);

                    // Tapping a category stores its id and moves the picker to its sub categories.
                    viewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectServiceListViewLastStatus = NODE_TYPE_17_SELECT_SUB_CATEGORY;
                            selectedCategory = AppDataManager.getCategories().get(viewHolder.getAdapterPosition()).getId();
                            refreshListViewerService(true);
                        }
                    });
                    break;

                case NODE_TYPE_17_SELECT_SUB_CATEGORY: // sub category section
                    // Sub category rows list the sub categories of selectedCategory by position,
                    // with their own selected count.
                    viewHolder.title.setText(AppDataManager.getSubCategoriesByCategoryId(selectedCategory).get(viewHolder.getAdapterPosition()).getTitle());

                    // count of services selected in this sub category
                    int totalServicesSelectedInSubCategory = getTotalServiceSelectedInSubCategory(selectedCategory, AppDataManager.getSubCategoriesByCategoryId(selectedCategory).get(viewHolder.getAdapterPosition()).getId());
                    txtSelectedCount = viewHolder.parentLayout.findViewById(R.id.txt_selected_count);
                    txtSelectedCount.setText(totalServicesSelectedInSubCategory == 0 ? "" : ("" + totalServicesSelectedInSubCategory));

                    if (txtSelectedCount.getText().length() == 0)
                        txtSelectedCount.setVisibility(View.INVISIBLE);

                    viewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a sub category stores its id and moves the picker to its
                            // services.
                            selectServiceListViewLastStatus = NODE_TYPE_18_SELECT_SERVICE;
                            selectedSubCategory = AppDataManager.getSubCategoriesByCategoryId(selectedCategory).get(viewHolder.getAdapterPosition()).getId();
                            refreshListViewerService(true);
                        }
                    });
                    break;

                case NODE_TYPE_18_SELECT_SERVICE: // service section
                    // Service rows look their service up by position in the list for
                    // selectedCategory and selectedSubCategory.
                    final int serviceId = AppDataManager.getServicesBySubCategoryId(selectedCategory, selectedSubCategory).get(viewHolder.getAdapterPosition()).getId();
                    final CustomCheckBox customCheckBox = viewHolder.parentLayout.findViewById(R.id.customCheckBox);

                    viewHolder.title.setText(AppDataManager.getServicesBySubCategoryId(selectedCategory, selectedSubCategory).get(viewHolder.getAdapterPosition()).getTitle());

                    // Restores the check for services picked earlier; a reused row is cleared.
                    if (isServiceSelected(serviceId)) {
                        customCheckBox.setChecked(true, true);
                    } else {
                        customCheckBox.setChecked(false);
                    }

                    viewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customCheckBox.callOnClick();
                        }
                    });

                    // Toggling a service adds or removes its id.
                    customCheckBox.setOnCheckedChangeListener(new CustomCheckBox.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(@NotNull CustomCheckBox view, boolean isChecked) {
                            if (isChecked) {
                                addService(serviceId);
                            } else {
                                removeService(serviceId);
                            }

                            // Next switches only at the 0 and 1 boundaries, so it turns off when
                            // the last service is removed and on when the first is added.
                            if (selectedServices.size() == 0)
                                disableNext();
                            else if (selectedServices.size() == 1)
                                enableNext();
                        }
                    });
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Every row has the same type, the current level, which ties onCreateViewHolder's
            // layout choice to it.
            return selectServiceListViewLastStatus;
        }

        @Override
        public int getItemCount() {
            // The row count at each level is the size of the category, sub category or service
            // list, and an unknown level gives 0.
            int size = 0;
            switch (selectServiceListViewLastStatus) {

                case NODE_TYPE_16_SELECT_CATEGORY:
                    size = AppDataManager.getCategories().size();
                    break;


                case NODE_TYPE_17_SELECT_SUB_CATEGORY:
                    size = AppDataManager.getSubCategoriesByCategoryId(selectedCategory).size();
                    break;


                case NODE_TYPE_18_SELECT_SERVICE:
                    size = AppDataManager.getServicesBySubCategoryId(selectedCategory, selectedSubCategory).size();
                    break;

            }
            return size;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView title;
            ConstraintLayout parentLayout;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                title = itemView.findViewById(R.id.txt_title);
                parentLayout = itemView.findViewById(R.id.parent_layout);


            }
        }
    }


    // SHOW CASE

    private void handleShowCase(float x, float y, String des, final String showCase_Id) {
        // The id is recorded before showing, so a call made while the spotlight is still open does
        // not start it twice.
        if (showCaseShowed.contains(showCase_Id))
            return;

        showCaseShowed.add(showCase_Id);

        // A 200 px circle around the given point; touching outside the spotlight closes it.
        SimpleTarget topSimpleTarget = new SimpleTarget.Builder(this)
                .setPoint(x, y)
                .setShape(new Circle(200)) // radius = 200px
                .setDescription(des)

                .setOnSpotlightStartedListener(new OnTargetStateChangedListener<SimpleTarget>() {

                    @Override
                    public void onStarted(SimpleTarget target) {

                        Log.e(TAG, "onStarted: onStarted");
                    }

                    @Override
                    public void onEnded(SimpleTarget target) {
                        Log.e(TAG, "onStarted: onEnded");
                    }
                })
                .build();


        /* the first spotlight */
        Spotlight.with(this)
                .setOverlayColor(R.color.show_case_background)
                .setDuration(500L)
                .setAnimation(new DecelerateInterpolator(2f))
                .setTargets(topSimpleTarget)
                .setClosedOnTouchedOutside(true)
                .setOnSpotlightStateListener(new OnSpotlightStateChangedListener() {
                    @Override
                    public void onStarted() {
                        Log.e(TAG, "onStarted: onStarted");
                    }

                    @Override
                    public void onEnded() {

                        Log.e(TAG, "onStarted: onEnded");
                    }
                })
                .start();
    }

}
