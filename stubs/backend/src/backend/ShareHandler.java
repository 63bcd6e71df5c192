// Stand-in of the app's backend: App/Share.aspx (photo sharing: list, likes, comments, upload).
package backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static backend.Backend.*;

final class ShareHandler {
    static final int PAGE_SIZE = 20;

    private ShareHandler() {
    }

    static JSONObject handle(String op, Req r) {
        switch (op) {
            case "getphotolist": return photoList(r);
            case "getphotoinfo": return photoInfo(r);
            case "getphotocomment": return comments(r);
            case "like": return like(r, true);
            case "unlike": return like(r, false);
            case "sendcomment": return sendComment(r);
            case "deletecomment": return deleteComment(r);
            case "deletephoto": return deletePhoto(r);
            case "sendphoto": return sendPhoto(r);
            default: return null;
        }
    }

    static JSONObject like(String shareIx, String customer) {
        for (JSONObject l : where("photoLikes", "ShareIx", shareIx)) if (s(l, "CustomerId").equals(customer)) return l;
        return null;
    }

    static String ownerName(String customerId) {
        JSONObject m = member(customerId);
        return m == null ? customerId : fullName(m);
    }

    private static JSONObject message(String text) {
        return table(row("message", text, "Result", text));
    }

    private static JSONObject photoRow(JSONObject p, String c) {
        JSONObject row = pick(p, "Ix", "PhotoUrl", "SmallPhotoUrl", "Description");
        JSONObject owner = member(s(p, "CustomerId"));
        put(row, "CustomerIx", owner == null ? null : owner.opt("Ix"));
        put(row, "CustomerId", p.opt("CustomerId"));
        put(row, "OwnerName", ownerName(s(p, "CustomerId")));
        put(row, "LikeCount", where("photoLikes", "ShareIx", s(p, "Ix")).size());
        put(row, "IsLike", String.valueOf(like(s(p, "Ix"), c) != null));
        put(row, "CreateDateTime", p.opt("CreateDateTime"));
        put(row, "CommentCount", where("photoComments", "ShareIx", s(p, "Ix")).size());
        return row;
    }

    /** Newest first, PAGE_SIZE a page. */
    private static JSONObject photoList(Req r) {
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(r.opt("PageNumber")));
        } catch (NumberFormatException ignored) {
        }
        List<JSONObject> photos = list("photos");
        photos.sort(Comparator.comparing((JSONObject o) -> s(o, "CreateDateTime")).thenComparing(o -> o.optLong("Ix")).reversed());
        List<JSONObject> out = new ArrayList<>();
        String c = customer(r);
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(photos.size(), page * PAGE_SIZE); i++) out.add(photoRow(photos.get(i), c));
        return table(out);
    }

    private static JSONObject photoInfo(Req r) {
        JSONObject p = find("photos", "Ix", r.opt("ShareIx"));
        return p == null ? table() : table(photoRow(p, customer(r)));
    }

    /** The photo's comments, oldest first. */
    private static JSONObject comments(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject k : where("photoComments", "ShareIx", r.opt("ShareIx"))) {
            JSONObject row = pick(k, "Ix", "ShareIx", "Comment");
            put(row, "CommenterName", ownerName(s(k, "CustomerId")));
            put(row, "CreateDateTime", k.opt("CreateDateTime"));
            put(row, "CustomerId", k.opt("CustomerId"));
            out.add(row);
        }
        out.sort(Comparator.comparing((JSONObject o) -> s(o, "CreateDateTime")).thenComparing(o -> o.optLong("Ix")));
        return table(out);
    }

    private static JSONObject like(Req r, boolean like) {
        String c = customer(r);
        if (c == null) return noToken();
        JSONObject p = find("photos", "Ix", r.opt("ShareIx"));
        if (p == null) return message("Unsuccessful");
        JSONObject existing = like(s(p, "Ix"), c);
        if (like && existing == null) {
            add("photoLikes", row("Ix", newIx(), "ShareIx", s(p, "Ix"), "CustomerId", c, "CreateDateTime", now()));
        } else if (!like && existing != null) {
            remove("photoLikes", existing);
        }
        return message("Successful");
    }

    private static JSONObject sendComment(Req r) {
        String c = customer(r);
        if (c == null) return noToken();
        JSONObject p = find("photos", "Ix", r.opt("ShareIx"));
        String text = r.opt("Comment");
        if (p == null || text.isBlank()) return message("Unsuccessful");
        add("photoComments", row("Ix", newIx(), "ShareIx", s(p, "Ix"), "CustomerId", c, "Comment", text, "CreateDateTime", now()));
        return message("Successful");
    }

    /** The commenter or the photo's owner may delete a comment. */
    private static JSONObject deleteComment(Req r) {
        String c = customer(r);
        if (c == null) return noToken();
        JSONObject k = find("photoComments", "Ix", r.opt("CommentIx"));
        JSONObject p = k == null ? null : find("photos", "Ix", s(k, "ShareIx"));
        if (k == null || !(s(k, "CustomerId").equals(c) || (p != null && s(p, "CustomerId").equals(c)))) {
            return message("Unsuccessful");
        }
        remove("photoComments", k);
        return message("Successful");
    }

    /** Only the owner; the photo's likes and comments go with it. */
    private static JSONObject deletePhoto(Req r) {
        String c = customer(r);
        if (c == null) return noToken();
        JSONObject p = find("photos", "Ix", r.opt("ShareIx"));
        if (p == null || !s(p, "CustomerId").equals(c)) return message("Unsuccessful");
        remove("photos", p);
        for (JSONObject l : where("photoLikes", "ShareIx", s(p, "Ix"))) remove("photoLikes", l);
        for (JSONObject k : where("photoComments", "ShareIx", s(p, "Ix"))) remove("photoComments", k);
        return message("Successful");
    }

    /**
     * Registers an uploaded file (PhotoUrl, FileName or a multipart file of this request) with a
     * Description as a shared photo of the token's customer.
     */
    private static JSONObject sendPhoto(Req r) {
        String c = customer(r);
        if (c == null) return noToken();
        for (Map.Entry<String, byte[]> f : r.files.entrySet()) UPLOADS.put(f.getKey(), f.getValue());
        String name = null;
        for (String k : new String[]{"PhotoUrl", "FileName", "Photo", "name"}) {
            if (name == null && !r.opt(k).isBlank()) name = r.opt(k).replaceAll(".*[/\\\\]", "");
        }
        if (name == null && !r.files.isEmpty()) name = r.files.keySet().iterator().next();
        if (name == null) return message("Unsuccessful");
        int ix = newIx();
        add("photos", row("Ix", ix, "CustomerId", c, "PhotoUrl", name, "SmallPhotoUrl", name,
                "Description", r.opt("Description"), "CreateDateTime", now()));
        return table(row("message", "Successful", "Result", "Successfull", "Ix", ix, "PhotoUrl", name));
    }
}
