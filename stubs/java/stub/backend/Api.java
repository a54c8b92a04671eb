// Stand-in for the app server's API logic: computes every answer of the backend stand-in from
// its State (sign-in, start-up data, registration, requests, bids, pages, wallet charge).
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Computes every backend answer from the in-memory State while holding the lock on that State, so
 * no request leaves this process; sign-in codes, registrations, bids, status changes, push tokens
 * and charges only change that State.
 */
class Api {

    /** A request as the handlers see it: path below /api/expert, form or query fields, token. */
    static class Req {
        String method;
        String path;
        Map<String, String> params = new LinkedHashMap<>();
        String bearer;

        String p(String k) {
            String v = params.get(k);
            return v == null ? "" : v.trim();
        }
    }

    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final State st;
    /** http://127.0.0.1:PORT, for absolute links to files and the payment page. */
    private final String base;
    private final File filesDir;

    Api(State st, String base, File filesDir) {
        this.st = st;
        this.base = base;
        this.filesDir = filesDir;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2)
            map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, Object> reply(boolean result, Object data) {
        return m("result", result, "data", data);
    }

    private Map<String, Object> fail(String msgKey) {
        return reply(false, m("message", st.msg(msgKey)));
    }

    private Map<String, Object> ok(String message) {
        return reply(true, m("message", message));
    }

    String fileUrl(String name) {
        return name == null || name.isEmpty() ? "" : base + "/files/" + name;
    }

    /** Answers one request, or null when the app makes no such request (404). */
    Object handle(Req r) {
        String path = r.path;
        boolean get = "GET".equals(r.method), post = "POST".equals(r.method);
        synchronized (st) {
            if (get && path.equals("/v1/data/android/version_control"))
                return reply(true, versionControl());
            if (post && path.equals("/auth/challenge_code"))
                return challengeCode(r);
            if (post && path.equals("/auth/login"))
                return login(r);
            boolean known = (post && (path.equals("/auth/logout") || path.equals("/v1/data/android")
                    || path.equals("/v1/form/register") || path.equals("/v1/request_new_services")
                    || path.equals("/v1/submission/bid") || path.equals("/v1/submission/update/status")
                    || path.equals("/v1/fcm/update") || path.equals("/v1/wallet/charge")))
                    || (get && (path.equals("/v1/info") || path.equals("/v1/category_services")
                    || path.equals("/v1/form/register") || path.equals("/v1/submissions")
                    || path.equals("/v1/submissions/pending") || path.matches("/v1/submission/[^/]+")
                    || path.matches("/v1/page/[^/]+")));
            if (!known)
                return null;
            String token = r.bearer;
            if (path.equals("/v1/wallet/charge") || ((token == null || token.isEmpty()) && r.params.containsKey("token")))
                token = r.p("token");
            Integer expertId = token == null ? null : st.tokens.get(token);
            State.Expert e = expertId == null ? null : st.expert(expertId);
            if (e == null)
                return fail("bad_token");
            if (path.equals("/auth/logout")) {
                st.tokens.remove(token);
                return ok(st.msg("logout_ok"));
            }
            if (path.equals("/v1/data/android"))
                return reply(true, m("user_expert_info", expertInfo(e), "version_control", versionControl(),
                        "submissions_list_status", listStatuses(), "expert_step_status", stepStatuses(),
                        "pages_link_id", st.pages_link_id, "app_config", st.app_config));
            if (path.equals("/v1/info"))
                return reply(true, expertInfo(e));
            if (path.equals("/v1/category_services"))
                return reply(true, categories());
            if (path.equals("/v1/form/register"))
                return get ? reply(true, m("questions", questions(),
                        "categories_and_services", m("original", m("data", categories())))) : register(e, r);
            if (path.equals("/v1/request_new_services"))
                return requestServices(e, r);
            if (path.equals("/v1/submissions"))
                return submissions(e, r);
            if (path.equals("/v1/submissions/pending"))
                return pending(e, r);
            if (path.equals("/v1/submission/bid"))
                return bid(e, r);
            if (path.equals("/v1/submission/update/status"))
                return updateStatus(e, r);
            if (path.startsWith("/v1/submission/"))
                return details(e, path.substring("/v1/submission/".length()));
            if (path.startsWith("/v1/page/"))
                return page(path.substring("/v1/page/".length()));
            if (path.equals("/v1/fcm/update"))
                return fcm(e, r);
            return walletCharge(e, r);
        }
    }

    // ---- sign-in ----

    private Object challengeCode(Req r) {
        String number = r.p("cellphone_number");
        String type = r.p("type");
        if (!number.matches("09\\d{9}"))
            return fail("bad_number");
        if (!type.equals("sms") && !type.equals("otp"))
            return fail("bad_type");
        String code;
        do {
            code = String.valueOf(100000 + RANDOM.nextInt(900000));
        } while (liveCode(code) != null);
        State.Code c = new State.Code();
        c.number = number;
        c.code = code;
        c.type = type;
        c.issuedAt = System.currentTimeMillis();
        st.codes.put(number, c);
        String line = number + " " + code + " " + type + " " + now();
        System.out.println("[backend sms] " + line);
        File log = new File(System.getProperty("backend.sms.log", "target/backend-sms.log"));
        try {
            if (log.getAbsoluteFile().getParentFile() != null)
                log.getAbsoluteFile().getParentFile().mkdirs();
            try (Writer w = new OutputStreamWriter(new FileOutputStream(log, true), "UTF-8")) {
                w.write(line + "\n");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ok(st.msg("code_sent"));
    }

    private State.Code liveCode(String code) {
        long now = System.currentTimeMillis();
        for (State.Code c : st.codes.values())
            if (c.code.equals(code) && !c.used && now - c.issuedAt < CODE_LIFETIME_MS)
                return c;
        return null;
    }

    private Object login(Req r) {
        // Persian or Arabic-Indic digits typed on the phone count as the same digits.
        StringBuilder typed = new StringBuilder();
        for (char ch : r.p("challenge_code").toCharArray())
            typed.append(Character.isDigit(ch) ? (char) ('0' + Character.digit(ch, 10)) : ch);
        State.Code c = liveCode(typed.toString());
        if (c == null)
            return fail("login_wrong");
        c.used = true;
        State.Expert e = st.expertByMobile(c.number);
        if (e == null) {
            e = new State.Expert();
            for (State.Expert x : st.experts)
                e.id = Math.max(e.id, x.id);
            e.id++;
            e.mobile = c.number;
            e.personal_code = 1000 + e.id;
            e.status_id = st.expert_statuses.get(0).id;
            st.experts.add(e);
        }
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b)
            token.append(String.format("%02x", x));
        st.tokens.put(token.toString(), e.id);
        return reply(true, m("token", token.toString()));
    }

    // ---- start-up data ----

    private Map<String, Object> expertInfo(State.Expert e) {
        State.ExpertStatus s = st.expertStatus(e.status_id);
        List<Object> services = new ArrayList<>();
        for (Integer id : e.services) {
            State.Service sv = st.service(id);
            State.SubCategory sc = st.subOfService(id);
            if (sv != null)
                services.add(m("id", sv.id, "name", "service_" + sv.id, "title", sv.title,
                        "description", sc.title, "category_id", sc.id, "icon", fileUrl("service.png"),
                        "status", 1, "sort", services.size() + 1));
        }
        return m("status", m("id", s.id, "name", s.name, "title", s.title, "content", s.content,
                        "color", s.color, "type", s.type, "app_active", s.app_active),
                "user_id", e.id, "personal_code", e.personal_code, "avatar", fileUrl(e.avatar),
                "first_name", e.first_name, "last_name", e.last_name, "mobile_number", e.mobile,
                "total_balance", String.valueOf(e.balance), "expert_status_id", s.id,
                "active_services", services);
    }

    private Map<String, Object> versionControl() {
        State.VersionControl v = st.version_control;
        List<Object> stores = new ArrayList<>();
        for (State.Store s : v.stores_link)
            stores.add(m("link", s.link, "title", s.title, "icon_link", fileUrl(s.icon)));
        List<Object> changes = new ArrayList<>();
        for (State.Change c : v.changes)
            changes.add(m("title", c.title, "change_list", c.change_list));
        File apk = new File(filesDir, v.direct_link == null ? "" : v.direct_link);
        String size = apk.isFile() ? new BigDecimal(apk.length()).divide(new BigDecimal(1000000)).toPlainString() : "0";
        return m("stores_link", stores, "changes", changes, "version_code", v.version_code,
                "version_name", v.version_name, "force_update", v.force_update,
                "direct_link", fileUrl(v.direct_link), "apk_size", size, "message", v.message);
    }

    private List<Object> listStatuses() {
        List<Object> list = new ArrayList<>();
        for (State.ListStatus s : st.submission_statuses)
            list.add(m("id", s.id, "title", s.title));
        return list;
    }

    private List<Object> stepStatuses() {
        List<Object> list = new ArrayList<>();
        for (State.ExpertStatus s : st.expert_statuses)
            list.add(m("id", s.id, "title", s.title));
        return list;
    }

    private List<Object> categories() {
        List<Object> cats = new ArrayList<>();
        for (State.Category c : st.categories) {
            List<Object> subs = new ArrayList<>();
            for (State.SubCategory sc : c.subs) {
                List<Object> services = new ArrayList<>();
                for (State.Service s : sc.services)
                    services.add(m("id", s.id, "title", s.title, "category_id", sc.id));
                subs.add(m("id", sc.id, "title", sc.title, "parent_id", c.id, "services_form", services));
            }
            cats.add(m("id", c.id, "title", c.title, "sub_category_services", subs));
        }
        return cats;
    }

    // ---- registration and services ----

    private List<Object> questions() {
        List<Object> list = new ArrayList<>();
        for (State.Question q : st.questions) {
            List<Object> fields = new ArrayList<>();
            for (State.Field f : q.fields)
                fields.add(m("content", f.content, "order", fields.size() + 1, "field_type_id", f.field_type_id,
                        "field_name", f.field_name, "force", f.force));
            list.add(m("content", q.content, "fields", fields));
        }
        return list;
    }

    private Object register(State.Expert e, Req r) {
        State.ExpertStatus current = st.expertStatus(e.status_id);
        if (current.id != 0 && current.id != 1)
            return reply(false, new ArrayList<>());
        JsonObject answers = new JsonObject();
        try {
            JsonElement form = new JsonParser().parse(r.p("form"));
            if (form.isJsonObject() && form.getAsJsonObject().get("answers") != null
                    && form.getAsJsonObject().get("answers").isJsonObject())
                answers = form.getAsJsonObject().getAsJsonObject("answers");
        } catch (Exception ignored) {
            // an unreadable form counts as empty: every required field fails below
        }
        List<Object> wrong = new ArrayList<>();
        Map<String, String> values = new LinkedHashMap<>();
        for (State.Question q : st.questions)
            for (State.Field f : q.fields) {
                if (f.field_type_id == 16)
                    continue;
                JsonElement v = answers.get(f.field_name);
                String value = v != null && v.isJsonPrimitive() ? v.getAsString().trim() : "";
                values.put(f.field_name, value);
                boolean bad = f.force && value.isEmpty()
                        || f.field_type_id == 9 && !value.isEmpty() && !value.matches("\\d{10}")
                        || f.field_type_id == 8 && !value.isEmpty() && !value.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}");
                if (bad)
                    wrong.add("answers." + f.field_name.replace('_', ' '));
            }
        List<Integer> services = new ArrayList<>();
        JsonElement sv = answers.get("services");
        boolean servicesOk = sv != null && sv.isJsonArray() && ((JsonArray) sv).size() > 0;
        if (servicesOk)
            for (JsonElement x : (JsonArray) sv) {
                try {
                    int id = x.getAsInt();
                    if (st.service(id) == null)
                        servicesOk = false;
                    else if (!services.contains(id))
                        services.add(id);
                } catch (Exception ex) {
                    servicesOk = false;
                }
            }
        if (!servicesOk)
            wrong.add("answers.services");
        if (!wrong.isEmpty())
            return reply(false, wrong);
        e.answers = values;
        if (values.containsKey("first_name"))
            e.first_name = values.get("first_name");
        if (values.containsKey("last_name"))
            e.last_name = values.get("last_name");
        e.services = services;
        int i = st.expert_statuses.indexOf(current);
        if (i + 1 < st.expert_statuses.size())
            e.status_id = st.expert_statuses.get(i + 1).id;
        return ok(st.msg("register_ok"));
    }

    private Object requestServices(State.Expert e, Req r) {
        String raw = r.p("services");
        if (raw.isEmpty())
            return fail("services_empty");
        List<Integer> ids = new ArrayList<>();
        for (String part : raw.split(",")) {
            int id;
            try {
                id = Integer.parseInt(part.trim());
            } catch (NumberFormatException ex) {
                return fail("services_bad");
            }
            if (st.service(id) == null)
                return fail("services_bad");
            if (e.services.contains(id) || e.requested_services.contains(id))
                return fail("services_have");
            if (!ids.contains(id))
                ids.add(id);
        }
        e.requested_services.addAll(ids);
        return ok(String.format(st.msg("services_ok"), ids.size()));
    }

    // ---- requests ----

    private static int page(Req r) {
        try {
            return Math.max(1, Integer.parseInt(r.p("page")));
        } catch (NumberFormatException ex) {
            return 1;
        }
    }

    private List<State.Submission> newestFirst(List<State.Submission> list) {
        Collections.sort(list, new Comparator<State.Submission>() {
            @Override
            public int compare(State.Submission a, State.Submission b) {
                return Integer.compare(b.id, a.id);
            }
        });
        return list;
    }

    private Object paged(State.Expert e, List<State.Submission> all, int page) {
        int size = Math.max(1, st.page_size);
        List<Object> items = new ArrayList<>();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++)
            items.add(item(e, all.get(i)));
        return reply(true, m("data", items, "current_page", page, "per_page", size, "total", all.size(),
                "last_page", Math.max(1, (all.size() + size - 1) / size)));
    }

    private Object submissions(State.Expert e, Req r) {
        int filter;
        try {
            filter = Integer.parseInt(r.p("filter_status_id"));
        } catch (NumberFormatException ex) {
            filter = 0;
        }
        List<State.Submission> list = new ArrayList<>();
        for (State.Submission s : st.submissions)
            if (st.visible(s, e) && (filter == 0 || st.viewStatus(s, e).id == filter))
                list.add(s);
        return paged(e, newestFirst(list), page(r));
    }

    private Object pending(State.Expert e, Req r) {
        List<State.Submission> list = new ArrayList<>();
        for (State.Submission s : st.submissions) {
            State.Bid b = st.bidOf(s, e.id);
            if ("open".equals(s.status) && b != null && "pending".equals(b.status))
                list.add(s);
        }
        return paged(e, newestFirst(list), page(r));
    }

    private List<Object> services(State.Submission s) {
        List<Object> list = new ArrayList<>();
        for (Integer id : s.services) {
            State.Service sv = st.service(id);
            if (sv != null)
                list.add(m("id", sv.id, "title", sv.title));
        }
        return list;
    }

    private String createdPart(State.Submission s, int i) {
        String[] parts = (s.created == null ? "" : s.created).split(" ");
        return parts.length > i ? parts[i] : "";
    }

    private Map<String, Object> item(State.Expert e, State.Submission s) {
        State.Customer c = st.customer(s.customer_id);
        State.ListStatus ls = st.viewStatus(s, e);
        State.SubCategory sc = st.sub(s.sub_id);
        return m("id", s.id, "category_title", sc == null ? "" : sc.title,
                "user", m("id", c.id, "first_name", c.first_name, "last_name", c.last_name,
                        "mobile_number", st.assigned(s, e) ? c.mobile_number : ""),
                "services", services(s), "status", m("id", ls.id, "title", ls.title, "color", ls.color),
                "service_date", s.service_date, "service_time", s.service_time,
                "creation_time", createdPart(s, 1), "creation_date", createdPart(s, 0));
    }

    private State.Submission visibleSubmission(State.Expert e, String id) {
        try {
            State.Submission s = st.submission(Integer.parseInt(id.trim()));
            return s != null && st.visible(s, e) ? s : null;
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    private Object details(State.Expert e, String id) {
        State.Submission s = visibleSubmission(e, id);
        if (s == null)
            return fail("submission_not_found");
        Map<String, Object> d = item(e, s);
        State.Customer c = st.customer(s.customer_id);
        d.put("user", m("first_name", c.first_name, "last_name", c.last_name,
                "mobile_number", st.assigned(s, e) ? c.mobile_number : "", "avatar", fileUrl(c.avatar)));
        List<Object> questions = new ArrayList<>();
        int fieldId = 0;
        for (State.FormQuestion q : s.form) {
            List<Object> fields = new ArrayList<>();
            for (State.FormField f : q.fields) {
                fieldId++;
                fields.add(m("id", fieldId, "content", f.content, "field_type_id", f.type,
                        "answers", m("id", fieldId, "content", f.answer == null ? "" : f.answer)));
            }
            questions.add(m("id", questions.size() + 1, "content", q.content, "field_and_answer", fields));
        }
        d.put("form", m("id", s.id, "questions", questions));
        State.Bid b = st.bidOf(s, e.id);
        if (b != null)
            d.put("bid", m("id", b.id, "amount", b.amount, "description", b.description,
                    "status", b.status, "created_at", b.created_at));
        State.Address a = s.address;
        if (a != null)
            d.put("address", m("id", a.id, "user_id", c.id, "title", a.title, "details", a.details,
                    "longitude", a.longitude, "latitude", a.latitude, "favorite_place", 0));
        boolean mine = st.assigned(s, e);
        d.put("buttons", m("cancel", mine && ("accepted".equals(s.status) || "started".equals(s.status)),
                "start", mine && "accepted".equals(s.status), "bid", "open".equals(s.status),
                "finish", mine && "started".equals(s.status)));
        return reply(true, d);
    }

    private Object bid(State.Expert e, Req r) {
        State.Submission s = visibleSubmission(e, r.p("submission_id"));
        if (s == null)
            return fail("submission_not_found");
        if (!"open".equals(s.status))
            return fail("bid_closed");
        String amount = r.p("amount");
        if (!amount.matches("\\d{1,15}") || Long.parseLong(amount) <= 0)
            return fail("bid_bad_amount");
        State.Bid b = st.bidOf(s, e.id);
        boolean update = b != null;
        if (!update) {
            b = new State.Bid();
            for (State.Submission x : st.submissions)
                for (State.Bid y : x.bids)
                    b.id = Math.max(b.id, y.id);
            b.id++;
            b.expert_id = e.id;
            s.bids.add(b);
        }
        b.amount = String.valueOf(Long.parseLong(amount));
        b.description = r.p("description");
        b.status = "pending";
        b.created_at = now();
        return ok(st.msg(update ? "bid_updated" : "bid_saved"));
    }

    private Object updateStatus(State.Expert e, Req r) {
        State.Submission s = visibleSubmission(e, r.p("submission_id"));
        if (s == null)
            return fail("submission_not_found");
        String to = r.p("new_status");
        boolean mine = st.assigned(s, e);
        String next;
        if (to.equals("start"))
            next = mine && "accepted".equals(s.status) ? "started" : null;
        else if (to.equals("completed"))
            next = mine && "started".equals(s.status) ? "completed" : null;
        else if (to.equals("cancel"))
            next = mine && ("accepted".equals(s.status) || "started".equals(s.status)) ? "cancelled" : null;
        else
            return fail("status_unknown");
        if (next == null)
            return fail("status_not_allowed");
        s.status = next;
        return ok(st.msg("status_" + to));
    }

    // ---- pages, push token, wallet ----

    private Object page(String id) {
        State.Page p = st.pages.get(id);
        if (p == null)
            return fail("page_not_found");
        return reply(true, m("content", p.content, "title", p.title, "thumbnail", fileUrl(p.thumbnail)));
    }

    private Object fcm(State.Expert e, Req r) {
        if (r.p("fcm_token").isEmpty())
            return fail("fcm_bad");
        e.push_token = r.p("fcm_token");
        e.instance_id = r.p("fcm_registration_ids");
        st.lastPushToken = e.push_token;
        st.lastInstanceId = e.instance_id;
        return ok(st.msg("fcm_ok"));
    }

    private Object walletCharge(State.Expert e, Req r) {
        if (!"wallet_charging".equals(r.p("action")))
            return fail("charge_bad_action");
        String amount = r.p("wallet_charge_amount");
        if (!amount.matches("\\d{1,15}") || Long.parseLong(amount) <= 0)
            return fail("charge_bad_amount");
        State.Charge c = new State.Charge();
        c.id = st.charges.size() + 1;
        c.expert_id = e.id;
        c.amount = Long.parseLong(amount);
        c.method = r.p("wallet_charge_method");
        c.status = "unpaid";
        c.created_at = now();
        st.charges.add(c);
        return reply(true, m("message", st.msg("charge_ok"), "status", true,
                "paymentGateUrl", base + "/pay/" + c.id));
    }

    /** The payment page of a charge: always unpaid. Null for an unknown id. */
    String payPage(String id) {
        synchronized (st) {
            for (State.Charge c : st.charges)
                if (String.valueOf(c.id).equals(id))
                    return "<!DOCTYPE html><html dir=\"rtl\"><head><meta charset=\"utf-8\"><title>"
                            + st.msg("pay_title") + "</title></head><body><h1>" + st.msg("pay_title")
                            + "</h1><p id=\"charge\">" + c.id + "</p><p id=\"amount\">" + c.amount
                            + "</p><p id=\"status\">" + st.msg("pay_unpaid") + "</p><p>" + st.msg("pay_note")
                            + "</p></body></html>";
            return null;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
