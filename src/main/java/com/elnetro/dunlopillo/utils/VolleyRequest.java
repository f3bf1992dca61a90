/*
 * Wraps each backend call the app makes in a static method that POSTs a JSON body with Volley and
 * reports back through a VolleyCallback. Every method runs the same sequence. It asks
 * LoginHelper.getTokenString for a token object and reads its "access_token". It then builds the
 * body, usually from its arguments plus the user id from Preferences and the LogHelper log, and
 * creates a JsonObjectRequest whose overridden getHeaders adds the bearer token. The request is
 * handed to RequestHandler for queueing, so nothing is sent before the token callback runs. A
 * parsed JSON reply goes to onSuccessResponse, while a Volley error or a JSONException raised
 * while building the body goes to onErrorResponse.
 */
package com.elnetro.dunlopillo.utils;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elnetro.dunlopillo.models.AdviceModel;
import com.elnetro.dunlopillo.models.ShoppingCartProductModel;
import com.elnetro.dunlopillo.models.TestModel;
import com.elnetro.dunlopillo.models.TestQuestionModel;
import com.elnetro.dunlopillo.net.RequestHandler;
import com.elnetro.dunlopillo.net.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields and no constructors of its own, and every method is static, so callers never
 * need an instance and successive calls share no state held in this class.
 */
public class VolleyRequest {

    /**
     * Posts the credentials as a body with just the keys "email" and "password"; neither the
     * stored user id nor the log is added. A token from LoginHelper is still required first, so
     * the credentials go out only when the token object holds "access_token".
     */
    public static void performLogin(Context context, String emailStr, String passwordStr, VolleyCallback callback) {

        // Everything below runs inside the token callback, so the body and request are built only
        // once LoginHelper supplies the token object; the lambda captures emailStr, passwordStr
        // and callback for that later moment.
        LoginHelper.getTokenString(context, jso -> {
            try {

                // getString throws JSONException when the token object has no "access_token". The
                // catch below then hands the caller an error.
                String token = jso.getString("access_token");

                // On Android, JSONObject.put with a null value removes the key, so a null email or
                // password leaves that key out of the body instead of sending JSON null.
                JSONObject params = new JSONObject();
                params.put("email", emailStr);
                params.put("password", passwordStr);

                // The response listener forwards the parsed JSONObject unchanged. The error
                // listener prints the VolleyError's stack trace and then passes the same error on,
                // so timeouts, connection failures and non-2xx HTTP statuses all reach the caller
                // through onErrorResponse.
                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://backend.example/admin/web-service/login", params, callback::onSuccessResponse, error -> {
                    error.printStackTrace();
                    callback.onErrorResponse(error);
                }) {
                    // Volley calls getHeaders when it performs the request; the map is built anew
                    // on every call and embeds the token captured from the enclosing lambda,
                    // giving an Authorization value of "Bearer " followed by the token read above.
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json");
                        headers.put("Authorization", "Bearer " + token);
                        return headers;
                    }
                };
                // Queueing is the last statement in the try, so a request is queued only after the
                // token was read and the whole body was built without a JSONException.
                RequestHandler.getInstance(context).addToRequestQueue(context, request);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onErrorResponse(new VolleyError(e));
            }
        });
    }

    /**
     * Sends the email together with the current log; no user id is included, so the request is
     * keyed only on the address the caller passes.
     */
    public static void recoverPassword(Context context, String emailStr, VolleyCallback callback) {
        LoginHelper.getTokenString(context, jso -> {
            try {

                String token = jso.getString("access_token");

                JSONObject params = new JSONObject();
                params.put("email", emailStr);
                // The log is fetched from LogHelper when this body is built inside the token
                // callback, not at the moment recoverPassword was called, so it reflects the log
                // as it stands once the token has arrived.
                params.put("log", LogHelper.getCurrentLog(context));

                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://backend.example/admin/web-service/recover-password", params, callback::onSuccessResponse, error -> {
                    error.printStackTrace();
                    callback.onErrorResponse(error);
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json");
                        headers.put("Authorization", "Bearer " + token);
                        return headers;
                    }
                };
                RequestHandler.getInstance(context).addToRequestQueue(context, request);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onErrorResponse(new VolleyError(e));
            }
        });
    }

    /**
     * Uses the same body shape as recoverPassword, email plus log, and differs from it only in the
     * endpoint it posts to, the one that sends the registration mail.
     */
    public static void resendConfirmationMail(Context context, String emailStr, VolleyCallback callback) {
        LoginHelper.getTokenString(context, jso -> {
            try {

                String token = jso.getString("access_token");

                JSONObject params = new JSONObject();
                params.put("email", emailStr);
                params.put("log", LogHelper.getCurrentLog(context));

                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://backend.example/admin/web-service/send-mail-registration", params, callback::onSuccessResponse, error -> {
                    error.printStackTrace();
                    callback.onErrorResponse(error);
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json");
                        headers.put("Authorization", "Bearer " + token);
                        return headers;
                    }
                };
                RequestHandler.getInstance(context).addToRequestQueue(context, request);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onErrorResponse(new VolleyError(e));
            }
        });
    }

    /**
     * Posts the stored user id with the search text and the training filter; this body carries no
     * log entry. A null search or trainingFilter drops that key from the body, because
     * JSONObject.put removes a mapping whose value is null.
     */
    public static void getHomePage(Context context, String search, String trainingFilter, VolleyCallback callback) {
        LoginHelper.getTokenString(context, jso -> {
            try {

                String token = jso.getString("access_token");

                JSONObject params = new JSONObject();
                // Preferences.getUserID is read here, inside the token callback, so the id sent is
                // whatever is stored when the token arrives rather than when getHomePage was
                // invoked.
                params.put("userid", Preferences.getUserID(context));
                params.put("search", search);
                params.put("training_filter", trainingFilter);

                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://backend.example/admin/web-service/get-home", params, callback::onSuccessResponse, error -> {
                    error.printStackTrace();
                    callback.onErrorResponse(error);
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json");
                        headers.put("Authorization", "Bearer " + token);
                        return headers;
                    }
                };
                RequestHandler.getInstance(context).addToRequestQueue(context, request);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onErrorResponse(new VolleyError(e));
            }
        });
    }

    /**
     * Body keys are userid, search, categoryid and log. categoryID is a String and is therefore
     * sent as a JSON string, for example "7" rather than the number 7.
     */
    public static void getAllCourses(Context context, String search, String categoryID, VolleyCallback callback) {
        LoginHelper.getTokenString(context, jso -> {
            try {

                String token = jso.getString("access_token");

                JSONObject params = new JSONObject();
                params.put("userid", Preferences.getUserID(context));
                params.put("search", search);
                params.put("categoryid", categoryID);
                params.put("log", LogHelper.getCurrentLog(context));

                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://backend.example/admin/web-service/get-trainings", params, callback::onSuccessResponse, error -> {
                    error.printStackTrace();
                    callback.onErrorResponse(error);
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json");
                        headers.put("Authorization", "Bearer " + token);
                        return headers;
                    }
                };
                RequestHandler.getInstance(context).addToRequestQueue(context, request);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onErrorResponse(new VolleyError(e));
            }
        });
    }

    /**
     * Sends the same two-key body as getCategories and getFavourites, userid and search, with no
     * log; only the endpoint differs between the three.
     */
    public static void getMyCourses(Context context, String search, VolleyCallback callback) {
        LoginHelper.getTokenString(context, jso -> {
            try {

                String token = jso.getString("access_token");

                JSONObject params = new JSONObject();
                params.put("userid", Preferences.getUserID(context));
                params.put("search", search);

                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://backend.example/admin/web-service/get-user-trainings", params, callback::onSuccessResponse, error -> {
                    error.printStackTrace();
                    callback.onErrorResponse(error);
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json");
                        headers.put("Authorization", "Bearer " + token);
                        return headers;
                    }
                };
                RequestHandler.getInstance(context).addToRequestQueue(context, request);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onErrorResponse(new VolleyError(e));
            }
        });
    }

    /**
     * Lists categories for the stored user filtered by the search text; a null search omits the
     * "search" key entirely rather than sending an empty value.
     */
    public static void getCategories(Context context, String search, VolleyCallback callback) {
        LoginHelper.getTokenString(context, jso -> {
            try {

                String token = jso.getString("access_token");

                JSONObject params = new JSONObject();
                params.put("userid", Preferences.getUserID(context));
                params.put("search", search);

                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://backend.example/admin/web-service/get-categories", params, callback::onSuccessResponse, error -> {
                    error.printStackTrace();
                    callback.onErrorResponse(error);
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json");
                        headers.put("Authorization", "Bearer " + token);
                        return headers;
                    }
                };
                RequestHandler.getInstance(context).addToRequestQueue(context, request);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onErrorResponse(new VolleyError(e));
            }
        });
    }

    /**
     * Asks for one category by its id together with the stored user id; unlike getAllCourses it
     * sends no search text and no log.
     */
    public static void getCategoriesDetail(Context context, String categoryid, VolleyCallback callback) {
        LoginHelper.getTokenString(context, jso -> {
            try {

                String token = jso.getString("access_token");

                JSONObject params = new JSONObject();
                params.put("categoryid", categoryid);
                params.put("userid", Preferences.getUserID(context));

                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://backend.example/admin/web-service/get-category-detail", params, callback::onSuccessResponse, error -> {
                    error.printStackTrace();
                    callback.onErrorResponse(error);
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json");
                        headers.put("Authorization", "Bearer " + token);
                        return headers;
                    }
                };
                RequestHandler.getInstance(context).addToRequestQueue(context, request);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onErrorResponse(new VolleyError(e));
            }
        });
    }

    /**
     * Fetches the user's favourites filtered by search; the body matches getMyCourses key for key,
     * so any change to the expected keys must be made in each of these methods separately.
     */
    public static void getFavourites(Context context, String search, VolleyCallback callback) {
        LoginHelper.getTokenString(context, jso -> {
            try {

                String token = jso.getString("access_token");

                JSONObject params = new JSONObject();
                params.put("userid", Preferences.getUserID(context));
                params.put("search", search);

                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://backend.example/admin/web-service/get-favorite", params, callback::onSuccessResponse, error -> {
                    error.printStackTrace();
                    callback.onErrorResponse(error);
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json");
                        headers.put("Authorization", "Bearer " + token);
                        return headers;
                    }
                };
                RequestHandler.getInstance(context).addToRequestQueue(context, request);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onErrorResponse(new VolleyError(e));
            }
        });
    }

    /**
     * idfk, type and value are sent as strings exactly as given and are not checked here; a value
     * of "1" therefore goes out as the string "1", not the number 1. The log is appended after
     * them.
     */
    public static void setLike(Context context, String idfk, String type, String value, VolleyCallback callback) {
        LoginHelper.getTokenString(context, jso -> {
            try {

                String token = jso.getString("access_token");

                JSONObject params = new JSONObject();
                params.put("userid", Preferences.getUserID(context));
                params.put("idfk", idfk);
                params.put("type", type);
                params.put("value", value);
                params.put("log", LogHelper.getCurrentLog(context));

                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://backend.example/admin/web-service/set-like", params, callback::onSuccessResponse, error -> {
                    error.printStackTrace();
                    callback.onErrorResponse(error);
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json");
                        headers.put("Authorization", "Bearer " + token);
                        return headers;
                    }
                };
                RequestHandler.getInstance(context).addToRequestQueue(context, request);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onErrorResponse(new VolleyError(e));
            }
        });
    }

    /**
     * idCourse is an int, so "trainingid" is written as a JSON number, for example 12 rather than
     * "12", unlike the String ids that getAllCourses and getProducts send.
     */
    public static void getCourseInfo(Context context, int idCourse, VolleyCallback callback) {
        LoginHelper.getTokenString(context, jso -> {
            try {

                String token = jso.getString("access_token");

                JSONObject params = new JSONObject();
                params.put("trainingid", idCourse);
                params.put("userid", Preferences.getUserID(context));
                params.put("log", LogHelper.getCurrentLog(context));

                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://backend.example/admin/web-service/get-training-detail", params, callback::onSuccessResponse, error -> {
                    error.printStackTrace();
                    callback.onErrorResponse(error);
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json");
                        headers.put("Authorization", "Bearer " + token);
                        return headers;
                    }
                };
                RequestHandler.getInstance(context).addToRequestQueue(context, request);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onErrorResponse(new VolleyError(e));
            }
        });
    }

    /**
     * Uses the key "iduser" rather than "userid" for the stored id, as startLog also does.
     * lessonID and isCompleted are ints and go out as JSON numbers, while duration is a String
     * placed under "seconds". Lesson 5 with duration "90" and isCompleted 1 yields idlesson 5,
     * seconds "90", complete 1.
     */
    public static void sendLogLesson(Context context, int lessonID, String duration, int isCompleted, VolleyCallback callback) {
        LoginHelper.getTokenString(context, jso -> {
            try {

                String token = jso.getString("access_token");

                JSONObject params = new JSONObject();
                params.put("iduser", Preferences.getUserID(context));
                params.put("idlesson", lessonID);
                params.put("seconds", duration);
                params.put("complete", isCompleted);
                params.put("log", LogHelper.getCurrentLog(context));

                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://backend.example/admin/web-service/log-lesson", params, callback::onSuccessResponse, error -> {
                    error.printStackTrace();
                    callback.onErrorResponse(error);
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json");
                        headers.put("Authorization", "Bearer " + token);
                        return headers;
                    }
                };
                RequestHandler.getInstance(context).addToRequestQueue(context, request);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onErrorResponse(new VolleyError(e));
            }
        });
    }

    /**
     * Sends the int testID under "testid" along with the user id and log; the reply is passed to
     * onSuccessResponse without any inspection here.
     */
    public static void getTest(Context context, int testID, VolleyCallback callback) {
        LoginHelper.getTokenString(context, jso -> {
            try {

                String token = jso.getString("access_token");

                JSONObject params = new JSONObject();
                params.put("testid", testID);
                params.put("userid", Preferences.getUserID(context));
                params.put("log", LogHelper.getCurrentLog(context));

                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://backend.example/admin/web-service/get-test", params, callback::onSuccessResponse, error -> {
                    error.printStackTrace();
                    callback.onErrorResponse(error);
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json");
                        headers.put("Authorization", "Bearer " + token);
                        return headers;
                    }
                };
                RequestHandler.getInstance(context).addToRequestQueue(context, request);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onErrorResponse(new VolleyError(e));
            }
        });
    }

    /**
     * Serialises a test and its questions into one body: a "test" object built from mTest, a
     * "domande" array with one object per question, and the log. The stored user id goes inside
     * the test object as "userIdFk", and mTest.getTestid() is sent there as "fatherIdFk" rather
     * than as a top-level key.
     */
    public static void saveTest(Context context, TestModel mTest, ArrayList<TestQuestionModel> mQuestions, VolleyCallback callback) {
        LoginHelper.getTokenString(context, jso -> {
            try {

                String token = jso.getString("access_token");

                JSONObject params = new JSONObject();
                JSONArray questions = new JSONArray();

                JSONObject testJson = new JSONObject();
                testJson.put("name", mTest.getTitle());
                testJson.put("description", mTest.getDescription());
                testJson.put("order", mTest.getOrder());
                testJson.put("status", mTest.getStatus());
                testJson.put("min_score", mTest.getMin_score());
                testJson.put("userIdFk", Preferences.getUserID(context));
                testJson.put("fatherIdFk", mTest.getTestid());
                testJson.put("type", mTest.getType());

                params.put("test", testJson);

                // Questions are written in list order and each answer list in its own order, with
                // the explicit "ordine" values sent alongside. With two questions, the first
                // having 3 answers and the second none, "domande" holds 2 objects whose "risposte"
                // arrays contain 3 and 0 entries; an empty answer list still yields the key with
                // an empty array.
                for (int i = 0; i < mQuestions.size(); i++) {


                    JSONObject questionJson = new JSONObject();
                    questionJson.put("testo", mQuestions.get(i).getTitle());
                    questionJson.put("tipo", mQuestions.get(i).getType());
                    questionJson.put("ordine", mQuestions.get(i).getOrder());
                    // The question-level "rispostaIdFk" comes from the question's own
                    // getAnswerID(), separate from the per-answer "rispostaid" values written in
                    // the inner loop.
                    questionJson.put("rispostaIdFk", mQuestions.get(i).getAnswerID());
                    JSONArray answersJson = new JSONArray();

                    // getmAnswersList() is called again for the loop test and for every field, so
                    // it must keep returning the same list while this runs; a null list would
                    // raise NullPointerException, which the JSONException catch does not turn into
                    // an error callback.
                    for (int x = 0; x < mQuestions.get(i).getmAnswersList().size(); x++) {
                        JSONObject answerJson = new JSONObject();
                        answerJson.put("rispostaid", mQuestions.get(i).getmAnswersList().get(x).getAnswerID());
                        answerJson.put("testo", mQuestions.get(i).getmAnswersList().get(x).getText());
                        answerJson.put("esatta", mQuestions.get(i).getmAnswersList().get(x).getCorrect());
                        answerJson.put("ordine", mQuestions.get(i).getmAnswersList().get(x).getPosition());
                        answersJson.put(answerJson);
                    }
                    questionJson.put("risposte", answersJson);
                    questions.put(questionJson);
                }

                params.put("domande", questions);
                params.put("log", LogHelper.getCurrentLog(context));
                // Writes the complete body, every question and answer included, to logcat at debug
                // level under the tag "appapa" before the request is created.
                Log.d("appapa", "a: " + params);

                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://backend.example/admin/web-service/save-user-test", params, callback::onSuccessResponse, error -> {
                    error.printStackTrace();
                    callback.onErrorResponse(error);
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json");
                        headers.put("Authorization", "Bearer " + token);
                        return headers;
                    }
                };
                RequestHandler.getInstance(context).addToRequestQueue(context, request);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onErrorResponse(new VolleyError(e));
            }
        });
    }

    /**
     * Maps its arguments onto different keys: id becomes "action", id_type becomes "type", page
     * stays "page", and the stored id goes under "iduser" rather than "userid". The server's reply
     * is forwarded to the callback like any other request.
     */
    public static void startLog(Context context, String id, String id_type, String page, VolleyCallback callback) {
        LoginHelper.getTokenString(context, jso -> {
            try {

                String token = jso.getString("access_token");

                JSONObject params = new JSONObject();
                params.put("iduser", Preferences.getUserID(context));
                params.put("page", page);
                params.put("action", id);
                params.put("type", id_type);
                params.put("log", LogHelper.getCurrentLog(context));

                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://backend.example/admin/web-service/log", params, callback::onSuccessResponse, error -> {
                    error.printStackTrace();
                    callback.onErrorResponse(error);
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json");
                        headers.put("Authorization", "Bearer " + token);
                        return headers;
                    }
                };
                RequestHandler.getInstance(context).addToRequestQueue(context, request);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onErrorResponse(new VolleyError(e));
            }
        });
    }

    /**
     * Requests the products of one category; categoryID travels as a JSON string alongside the
     * user id and the log.
     */
    public static void getProducts(Context context, String categoryID, VolleyCallback callback) {
        LoginHelper.getTokenString(context, jso -> {
            try {

                String token = jso.getString("access_token");

                JSONObject params = new JSONObject();
                params.put("userid", Preferences.getUserID(context));
                params.put("categoryid", categoryID);
                params.put("log", LogHelper.getCurrentLog(context));

                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://backend.example/admin/web-service/get-products", params, callback::onSuccessResponse, error -> {
                    error.printStackTrace();
                    callback.onErrorResponse(error);
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json");
                        headers.put("Authorization", "Bearer " + token);
                        return headers;
                    }
                };
                RequestHandler.getInstance(context).addToRequestQueue(context, request);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onErrorResponse(new VolleyError(e));
            }
        });
    }

    /**
     * Takes no filter at all; the body is just the stored user id and the log.
     */
    public static void getProductCategories(Context context, VolleyCallback callback) {
        LoginHelper.getTokenString(context, jso -> {
            try {

                String token = jso.getString("access_token");

                JSONObject params = new JSONObject();
                params.put("userid", Preferences.getUserID(context));
                params.put("log", LogHelper.getCurrentLog(context));

                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://backend.example/admin/web-service/get-products-categories", params, callback::onSuccessResponse, error -> {
                    error.printStackTrace();
                    callback.onErrorResponse(error);
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json");
                        headers.put("Authorization", "Bearer " + token);
                        return headers;
                    }
                };
                RequestHandler.getInstance(context).addToRequestQueue(context, request);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onErrorResponse(new VolleyError(e));
            }
        });
    }

    /**
     * Sends productID as a JSON string with the user id and log to fetch the sizes available for
     * that product.
     */
    public static void getProductDimensions(Context context, String productID, VolleyCallback callback) {
        LoginHelper.getTokenString(context, jso -> {
            try {

                String token = jso.getString("access_token");

                JSONObject params = new JSONObject();
                params.put("userid", Preferences.getUserID(context));
                params.put("productid", productID);
                params.put("log", LogHelper.getCurrentLog(context));

                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://backend.example/admin/web-service/get-products-dimensions", params, callback::onSuccessResponse, error -> {
                    error.printStackTrace();
                    callback.onErrorResponse(error);
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json");
                        headers.put("Authorization", "Bearer " + token);
                        return headers;
                    }
                };
                RequestHandler.getInstance(context).addToRequestQueue(context, request);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onErrorResponse(new VolleyError(e));
            }
        });
    }

    /**
     * Uses the same body shape as getProductCategories, user id plus log; only the endpoint
     * differs.
     */
    public static void getOrderHistoryList(Context context, VolleyCallback callback) {
        LoginHelper.getTokenString(context, jso -> {
            try {

                String token = jso.getString("access_token");

                JSONObject params = new JSONObject();
                params.put("userid", Preferences.getUserID(context));
                params.put("log", LogHelper.getCurrentLog(context));

                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://backend.example/admin/web-service/get-order-list", params, callback::onSuccessResponse, error -> {
                    error.printStackTrace();
                    callback.onErrorResponse(error);
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json");
                        headers.put("Authorization", "Bearer " + token);
                        return headers;
                    }
                };
                RequestHandler.getInstance(context).addToRequestQueue(context, request);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onErrorResponse(new VolleyError(e));
            }
        });
    }

    /**
     * Identifies the order only by orderID under the key "order"; unlike getOrderHistoryList it
     * does not add the stored user id.
     */
    public static void getOrderHistoryDetail(Context context, String orderID, VolleyCallback callback) {
        LoginHelper.getTokenString(context, jso -> {
            try {

                String token = jso.getString("access_token");

                JSONObject params = new JSONObject();
                params.put("order", orderID);
                params.put("log", LogHelper.getCurrentLog(context));

                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://backend.example/admin/web-service/get-order-detail", params, callback::onSuccessResponse, error -> {
                    error.printStackTrace();
                    callback.onErrorResponse(error);
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json");
                        headers.put("Authorization", "Bearer " + token);
                        return headers;
                    }
                };
                RequestHandler.getInstance(context).addToRequestQueue(context, request);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onErrorResponse(new VolleyError(e));
            }
        });
    }

    /**
     * Posts the answers held in mModel. Flat fields go at the top level: age, mattress and
     * bed-base types, the double flag, and the name, surname, phone and email. The body also holds
     * a "productid" array of the chosen product ids and an "items" array with one sizing object
     * per sleeper.
     */
    public static void saveIdealProduct(Context context, AdviceModel mModel, VolleyCallback callback) {
        LoginHelper.getTokenString(context, jso -> {
            try {

                String token = jso.getString("access_token");

                JSONObject params = new JSONObject();
                JSONArray items = new JSONArray();
                JSONArray productIds = new JSONArray();
                JSONObject person1Item = new JSONObject();

                params.put("userid", Preferences.getUserID(context));
                params.put("age", mModel.getAge());
                params.put("type_mattress", mModel.getType_mattres());
                params.put("type_bed_base", mModel.getType_bed_base());
                params.put("double_mattress", mModel.getDouble_mattress());
                params.put("name", mModel.getUserName());
                params.put("surname", mModel.getUserSurname());
                params.put("phone", mModel.getUserPhone());
                params.put("email", mModel.getUserEmail());

                // Each chosen product id is added only when Util.isEmpty reports it non-empty, so
                // the array holds 0, 1 or 2 ids. The second person's id is checked independently
                // of the double_mattress flag.
                if (!Util.isEmpty(mModel.getPers1ChoseProdID()))
                    productIds.put(mModel.getPers1ChoseProdID());
                if (!Util.isEmpty(mModel.getPers2ChoseProdID()))
                    productIds.put(mModel.getPers2ChoseProdID());

                // The array is put even when it is empty, so "productid" is present in every body.
                params.put("productid", productIds);

                // The first person's entry is added on every call with "zone" fixed at 1, so
                // "items" always has at least one element.
                person1Item.put("zone", 1);
                person1Item.put("weight", mModel.getPers1KG());
                person1Item.put("height", mModel.getPer1CM());
                person1Item.put("type_sleep", mModel.getPer1Habit());
                items.put(person1Item);

                // getDouble_mattress() must be non-null, since equals is called on it; a null
                // would throw NullPointerException, which the catch below does not handle. Only
                // the exact string "1" adds the second entry: with "1", items holds zones 1 and 2,
                // while with "0" or any other value it holds zone 1 alone.
                if (mModel.getDouble_mattress().equals("1")) {

                    JSONObject person2Item = new JSONObject();
                    person2Item.put("zone", 2);
                    person2Item.put("weight", mModel.getPers2KG());
                    person2Item.put("height", mModel.getPers2CM());
                    person2Item.put("type_sleep", mModel.getPer2Habit());
                    items.put(person2Item);
                }

                params.put("items", items);
                params.put("log", LogHelper.getCurrentLog(context));

                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://backend.example/admin/web-service/save-ideal-product", params, callback::onSuccessResponse, error -> {
                    error.printStackTrace();
                    callback.onErrorResponse(error);
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json");
                        headers.put("Authorization", "Bearer " + token);
                        return headers;
                    }
                };
                RequestHandler.getInstance(context).addToRequestQueue(context, request);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onErrorResponse(new VolleyError(e));
            }
        });
    }
    /**
     * Posts the cart as one order: the stored user id, the caller's totalAmount under "price", a
     * "details" array with one entry per cart line in list order, and the log. The total is taken
     * as given and not recomputed from the lines here.
     */
    public static void saveCartOrder(Context context, ArrayList<ShoppingCartProductModel> mCartList, double totalAmount, VolleyCallback callback) {
        LoginHelper.getTokenString(context, jso -> {
            try {

                String token = jso.getString("access_token");

                JSONObject params = new JSONObject();
                JSONArray details = new JSONArray();

                params.put("userid", Preferences.getUserID(context));
                // put(String, double) throws JSONException for NaN or infinite values, so such a
                // total ends in onErrorResponse and no request is queued.
                params.put("price", totalAmount);

                // An empty cart still produces a request, carrying an empty "details" array,
                // because the loop simply adds nothing.
                for (int a = 0; a < mCartList.size(); a++) {
                    JSONObject detail = new JSONObject();
                    detail.put("productidfk", mCartList.get(a).getProductIDFK());
                    detail.put("quantitative", mCartList.get(a).getQuantitative());

                    // dimension id "-10": send the explicit measurements instead of a dimension id
                    if (mCartList.get(a).getDimensionIDFK().equals("-10")) {

                        // In this branch width and length are sent and "dimensionidfk" is not;
                        // height is added only when Util.isEmpty reports it non-empty, so a line
                        // carries either two or three measurements.
                        detail.put("width", mCartList.get(a).getWidth());
                        detail.put("length", mCartList.get(a).getLength());

                        if (!Util.isEmpty(mCartList.get(a).getHeight()))
                            detail.put("height", mCartList.get(a).getHeight());

                    } else {
                        // Any other dimension id is sent as it is, with no measurement keys.
                        // getDimensionIDFK() must be non-null, because equals is called on it in
                        // the test above.
                        detail.put("dimensionidfk", mCartList.get(a).getDimensionIDFK());
                    }
                    details.put(detail);
                }

                params.put("details", details);
                params.put("log", LogHelper.getCurrentLog(context));

                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://backend.example/admin/web-service/save-order-product", params, callback::onSuccessResponse, error -> {
                    error.printStackTrace();
                    callback.onErrorResponse(error);
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json");
                        headers.put("Authorization", "Bearer " + token);
                        return headers;
                    }
                };
                RequestHandler.getInstance(context).addToRequestQueue(context, request);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onErrorResponse(new VolleyError(e));
            }
        });
    }

}
