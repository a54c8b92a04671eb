// Stand-in for the app server's data: the backend stand-in's in-memory state, loaded from the
// seed file (stubs/backend-seed.json) and changed by the requests the stand-in serves.
package stub.backend;

import com.google.gson.Gson;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class State {

    public static class Service {
        public int id;
        public String title;
    }

    public static class SubCategory {
        public int id;
        public String title;
        public List<Service> services = new ArrayList<>();
    }

    public static class Category {
        public int id;
        public String title;
        public List<SubCategory> subs = new ArrayList<>();
    }

    /** A tab of the requests list (submission status); key is the request state it shows. */
    public static class ListStatus {
        public int id;
        public String key;
        public String title;
        public String color;
    }

    public static class ExpertStatus {
        public int id;
        public String name;
        public String title;
        public String content;
        public String color;
        public int type;
        public int app_active;
    }

    public static class Field {
        public String content;
        public int field_type_id;
        public String field_name;
        public boolean force;
    }

    public static class Question {
        public String content;
        public List<Field> fields = new ArrayList<>();
    }

    public static class Page {
        public String title;
        public String content;
        public String thumbnail;
    }

    public static class Store {
        public String title;
        public String link;
        public String icon;
    }

    public static class Change {
        public String title;
        public List<String> change_list = new ArrayList<>();
    }

    public static class VersionControl {
        public int version_code;
        public String version_name;
        public boolean force_update;
        public String message;
        public String direct_link;
        public List<Store> stores_link = new ArrayList<>();
        public List<Change> changes = new ArrayList<>();
    }

    public static class Customer {
        public int id;
        public String first_name;
        public String last_name;
        public String mobile_number;
        public String avatar;
    }

    public static class Expert {
        public int id;
        public String mobile;
        public String first_name = "";
        public String last_name = "";
        public int personal_code;
        public String avatar = "";
        public long balance;
        public int status_id;
        public List<Integer> services = new ArrayList<>();
        public List<Integer> requested_services = new ArrayList<>();
        public Map<String, String> answers = new LinkedHashMap<>();
        public String push_token;
        public String instance_id;
    }

    public static class Bid {
        public int id;
        public int expert_id;
        public String amount;
        public String description;
        /** pending, accepted or rejected. */
        public String status;
        public String created_at;
    }

    public static class Address {
        public int id;
        public String title;
        public String details;
        public double latitude;
        public double longitude;
    }

    public static class FormField {
        public String content;
        public int type;
        public String answer;
    }

    public static class FormQuestion {
        public String content;
        public List<FormField> fields = new ArrayList<>();
    }

    public static class Submission {
        public int id;
        public int customer_id;
        public int sub_id;
        public List<Integer> services = new ArrayList<>();
        /** open, accepted, started, completed or cancelled. */
        public String status;
        /** The expert the customer accepted, or null. */
        public Integer expert_id;
        public String service_date;
        public String service_time;
        /** "date time". */
        public String created;
        public Address address;
        public List<FormQuestion> form = new ArrayList<>();
        public List<Bid> bids = new ArrayList<>();
    }

    public static class Charge {
        public int id;
        public int expert_id;
        public long amount;
        public String method;
        public String status;
        public String created_at;
    }

    public static class Code {
        public String number;
        public String code;
        public String type;
        public long issuedAt;
        public boolean used;
    }

    // ---- seed data ----
    public int page_size = 5;
    public List<Category> categories = new ArrayList<>();
    public List<ListStatus> submission_statuses = new ArrayList<>();
    public List<ExpertStatus> expert_statuses = new ArrayList<>();
    public List<Question> questions = new ArrayList<>();
    public Map<String, Page> pages = new LinkedHashMap<>();
    public Map<String, String> pages_link_id = new LinkedHashMap<>();
    public VersionControl version_control = new VersionControl();
    public Map<String, Object> app_config = new LinkedHashMap<>();
    public List<Customer> customers = new ArrayList<>();
    public List<Expert> experts = new ArrayList<>();
    public List<Submission> submissions = new ArrayList<>();
    public Map<String, String> messages = new LinkedHashMap<>();

    // ---- runtime state ----
    /** Live tokens: token to expert id. An ended token is removed. */
    public Map<String, Integer> tokens = new LinkedHashMap<>();
    /** The latest code issued per mobile number. */
    public Map<String, Code> codes = new LinkedHashMap<>();
    public List<Charge> charges = new ArrayList<>();
    public String lastPushToken;
    public String lastInstanceId;

    public static State load(String path) {
        try (Reader r = new InputStreamReader(Files.newInputStream(new File(path).toPath()), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, State.class);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read backend seed " + path, e);
        }
    }

    public synchronized String lastCode(String number) {
        Code c = codes.get(number);
        return c == null ? null : c.code;
    }

    public synchronized Expert expertByMobile(String mobile) {
        for (Expert e : experts)
            if (e.mobile.equals(mobile))
                return e;
        return null;
    }

    public synchronized Expert expert(int id) {
        for (Expert e : experts)
            if (e.id == id)
                return e;
        return null;
    }

    public synchronized Submission submission(int id) {
        for (Submission s : submissions)
            if (s.id == id)
                return s;
        return null;
    }

    /** The customer's side: accepts the expert's bid on an open request. */
    public synchronized boolean acceptBid(int submissionId, int expertId) {
        Submission s = submission(submissionId);
        if (s == null || !"open".equals(s.status) || bidOf(s, expertId) == null)
            return false;
        for (Bid b : s.bids)
            b.status = b.expert_id == expertId ? "accepted" : "rejected";
        s.status = "accepted";
        s.expert_id = expertId;
        return true;
    }

    // ---- lookups used by the handlers ----

    Customer customer(int id) {
        for (Customer c : customers)
            if (c.id == id)
                return c;
        return null;
    }

    ExpertStatus expertStatus(int id) {
        for (ExpertStatus s : expert_statuses)
            if (s.id == id)
                return s;
        return expert_statuses.get(0);
    }

    ListStatus listStatus(String key) {
        for (ListStatus s : submission_statuses)
            if (s.key.equals(key))
                return s;
        return null;
    }

    Service service(int id) {
        for (Category c : categories)
            for (SubCategory sc : c.subs)
                for (Service s : sc.services)
                    if (s.id == id)
                        return s;
        return null;
    }

    SubCategory subOfService(int id) {
        for (Category c : categories)
            for (SubCategory sc : c.subs)
                for (Service s : sc.services)
                    if (s.id == id)
                        return sc;
        return null;
    }

    Category categoryOfSub(int subId) {
        for (Category c : categories)
            for (SubCategory sc : c.subs)
                if (sc.id == subId)
                    return c;
        return null;
    }

    SubCategory sub(int subId) {
        Category c = categoryOfSub(subId);
        if (c != null)
            for (SubCategory sc : c.subs)
                if (sc.id == subId)
                    return sc;
        return null;
    }

    Bid bidOf(Submission s, int expertId) {
        for (Bid b : s.bids)
            if (b.expert_id == expertId)
                return b;
        return null;
    }

    boolean assigned(Submission s, Expert e) {
        return s.expert_id != null && s.expert_id == e.id;
    }

    /** Requests the expert may see: assigned to them, or open and in their services or bid on. */
    boolean visible(Submission s, Expert e) {
        if (assigned(s, e))
            return true;
        if (!"open".equals(s.status))
            return false;
        if (bidOf(s, e.id) != null)
            return true;
        Set<Integer> mine = new HashSet<>(e.services);
        for (Integer id : s.services)
            if (mine.contains(id))
                return true;
        return false;
    }

    /** The list status the expert sees: an open request carrying their pending bid shows as "bid". */
    ListStatus viewStatus(Submission s, Expert e) {
        String key = s.status;
        Bid b = bidOf(s, e.id);
        if ("open".equals(key) && b != null && "pending".equals(b.status))
            key = "bid";
        ListStatus st = listStatus(key);
        return st != null ? st : submission_statuses.get(0);
    }

    String msg(String key) {
        String m = messages.get(key);
        return m != null ? m : key;
    }
}
