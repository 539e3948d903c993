package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The list endpoints: the lvding staff lists (bare JSON arrays and plain counts, as those callers
 * parse them), tags and goods, and published notes. Paging is 1-based; filters come from the query.
 */
class Lists {
    private final Store store;

    Lists(Store store) {
        this.store = store;
    }

    Object route(Req r, String name) {
        switch (name) {
            case "GetApplicantByUserNameForAppController": return Router.page(applicants(r.get("UserName"), r.get("nameCn")),
                    r.getInt("pageIndex", 1), r.getInt("pageSize", 10));
            case "GetApplicantCountController": return String.valueOf(applicants(r.get("idCard"), r.get("keyword")).size());
            case "GetContractAppListpageController": return Router.page(contracts(r), r.getInt("pageNow", 1), r.getInt("pageSize", 10));
            case "GetOrderListByBusinessManagerIdCardController": return Router.page(orders(r), r.getInt("pageNow", 1), r.getInt("pageSize", 10));
            case "GetOrdersByOrderStateListCount": return String.valueOf(orders(r).size());
            case "GetWaitMatterController": return waitMatter(r);
            case "getTagListPage": return Router.ok(Router.page(filter("tags", "tagName", r.get("tagName"), "tagTypeId", r.get("tagTypeId")),
                    r.getInt("pageIndex", 1), r.getInt("pageSize", 10)));
            case "getGoodsListPage": return Router.ok(Router.page(filter("goods", "goodsName", r.get("tagName"), "tagTypeId", r.get("tagTypeId")),
                    r.getInt("pageIndex", 1), r.getInt("pageSize", 10)));
            case "saveNoteByApp": return saveNote(r);
            default: return null;
        }
    }

    /** Applicants kept by a staff user (user name or ID card; empty = all) whose name contains the key word. */
    private JsonArray applicants(String owner, String keyWord) {
        JsonArray out = new JsonArray();
        JsonObject staff = staff(owner);
        for (JsonElement e : store.list("applicants")) {
            JsonObject a = e.getAsJsonObject();
            if (!owner.isEmpty() && (staff == null || !Store.str(a, "userName").equals(Store.str(staff, "userName")))) continue;
            if (Store.str(a, "nameCn").contains(keyWord)) out.add(a);
        }
        return out;
    }

    /** Contracts of the user whose approveState starts with ApprovalState (state_wait covers state_waiteFirst/Final). */
    private JsonArray contracts(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list("contracts")) {
            JsonObject c = e.getAsJsonObject();
            if (Store.str(c, "userName").equals(r.get("userName")) && Store.str(c, "approveState").startsWith(r.get("ApprovalState"))) out.add(c);
        }
        return out;
    }

    /** Orders in orderState for the staff user's ID card (state_my: the orders the user created), matching keyWord. */
    private JsonArray orders(Req r) {
        JsonArray out = new JsonArray();
        JsonObject staff = staff(r.get("userName"));
        String state = r.get("orderState"), key = r.get("keyWord");
        if (staff == null) return out;
        for (JsonElement e : store.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            boolean mine = state.equals("state_my") ? Store.str(o, "createUserName").equals(Store.str(staff, "userName"))
                    : Store.str(o, "businessManagerIdCard").equals(Store.str(staff, "idCard")) && Store.str(o, "orderFormState").equals(state);
            if (mine && (Store.str(o, "applicantNameCn").contains(key) || Store.str(o, "orderId").contains(key))) out.add(o);
        }
        return out;
    }

    private JsonObject waitMatter(Req r) {
        int orders = 0, contracts = 0;
        JsonObject staff = staff(r.get("userName"));
        if (staff != null) {
            for (JsonElement e : store.list("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (Store.str(o, "businessManagerIdCard").equals(Store.str(staff, "idCard")) && Store.str(o, "orderFormState").equals("state_wait")) orders++;
            }
            for (JsonElement e : store.list("contracts")) {
                JsonObject c = e.getAsJsonObject();
                if (Store.str(c, "userName").equals(Store.str(staff, "userName")) && Store.str(c, "approveState").startsWith("state_wait")) contracts++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalOrderWait", orders);
        o.addProperty("totalContractWait", contracts);
        return o;
    }

    /** A staff user by user name or ID card. */
    private JsonObject staff(String nameOrIdCard) {
        JsonObject u = store.find("users", "userName", nameOrIdCard);
        return u != null ? u : store.find("users", "idCard", nameOrIdCard);
    }

    private JsonArray filter(String list, String field, String contains, String typeField, String type) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list(list)) {
            JsonObject o = e.getAsJsonObject();
            boolean typeOk = type.isEmpty() || type.equals("0") || Store.str(o, typeField).equals(type);
            if (typeOk && Store.str(o, field).contains(contains)) out.add(o);
        }
        return out;
    }

    private Object saveNote(Req r) {
        JsonObject note = new JsonObject();
        long id = store.newId();
        note.addProperty("noteId", id);
        for (String f : new String[]{"userName", "noteType", "content", "photos", "tags",
                "noteCompanyUUID", "noteProduct", "noteTagId", "noteTagName"}) note.addProperty(f, r.get(f));
        synchronized (store) {
            store.list("notes").add(note);
        }
        String photos = r.get("photos");
        System.out.println("[stub-server] note " + id + " published by " + r.get("userName") + " (" + r.get("noteType") + ", "
                + (photos.isEmpty() ? 0 : photos.split(",").length) + " photos): " + r.get("content") + " tags " + r.get("tags")
                + " company " + r.get("noteCompanyUUID") + " product " + r.get("noteProduct") + " tag " + r.get("noteTagId") + " " + r.get("noteTagName"));
        return Router.ok(String.valueOf(id));
    }
}
