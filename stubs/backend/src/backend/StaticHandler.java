// Stand-in of the app's backend: App/Static.aspx (catalogue reads, programme, timeline).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.Backend.*;

final class StaticHandler {
    private StaticHandler() {
    }

    static JSONObject handle(String op, Req r) {
        switch (op) {
            case "gettourlist": return rows("tours", "Ix", "Header", "ShortDesc", "Category", "PictureUrl_Small",
                    "PictureUrl_Medium", "Price", "Currency", "Region", "TourCode");
            case "gettourinfo": return tourInfo(r);
            case "getaboutregionlist": return rows("regions", "Ix", "Header", "ShortDesc", "PictureUrl_Small");
            case "getaboutregioninfo": return regionInfo(r);
            case "getguidelist": return guideList(r);
            case "getguideinfo": return one("guides", r.opt("GuideIx"), "Ix", "Name", "Age", "ePosta", "Phone",
                    "PictureUrl_Medium", "Coord_Lat", "Coord_Long", "Gender", "Description", "GuideId", "HotelCode");
            case "getrentacar": return rows("cars", "Ix", "Brand", "Model", "Year", "Price", "PictureUrl_Small",
                    "bReservation", "Currency");
            case "getwhatidolist": return rows("whatIDo", "Ix", "Header", "ShortDesc", "Category", "IsTour", "PictureUrl_Small");
            case "getwhatidoinfo": return whatIDoInfo(r);
            case "getagency": return table(pick(state().optJSONObject("agency"), keys(state().optJSONObject("agency")).toArray(new String[0])));
            case "getemergencycall": return rows("emergency", "Ix", "Header", "Phone", "Address", "Type");
            case "getconsulate": return filtered("emergency", "Type", "Konsolosluk");
            case "getnotification": return notifications(r);
            case "myprogram": return myProgram(r);
            case "gettimeline": return timeline(r);
            default: return null;
        }
    }

    private static JSONObject rows(String name, String... keys) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : list(name)) out.add(pick(o, keys));
        return table(out);
    }

    private static JSONObject filtered(String name, String key, String value) {
        return table(where(name, key, value));
    }

    /** The record with that Ix as one row, or an empty Table. */
    private static JSONObject one(String name, String ix, String... keys) {
        JSONObject o = find(name, "Ix", ix);
        return o == null ? table() : table(pick(o, keys));
    }

    private static JSONObject tourInfo(Req r) {
        String ix = r.opt("TourIx");
        JSONObject t = find("tours", "Ix", ix);
        if (t == null) return table();
        JSONObject row = pick(t, "Ix", "Header", "ShortDesc", "Description", "Region", "RegionCode", "PictureUrl_Medium",
                "PictureUrl_Small", "Price", "TourCode", "Category", "TourDateTime", "Genre", "Rating", "Coord_Lat",
                "Coord_Long", "Currency");
        String c = customer(r);
        JSONObject like = CommentHandler.tourLike(ix, c);
        put(row, "IsLike", like != null);
        put(row, "LikeIx", like == null ? null : like.opt("Ix"));
        put(row, "CommentCount", CommentHandler.count(ix));
        put(row, "LikeCount", where("likes", "TourIx", ix).size());
        JSONObject booking = null;
        for (JSONObject b : ReservationHandler.bookingsOf(c)) {
            if (s(b, "TourIx").equals(ix) && !truthy(b.opt("Cancelled"))) booking = b;
        }
        put(row, "ResIx", booking == null ? null : booking.opt("Ix"));
        put(row, "TicketSerial", booking == null ? null : booking.opt("TicketSerial"));
        put(row, "TicketNo", booking == null ? null : booking.opt("TicketNo"));
        put(row, "imageFiles", t.optJSONArray("imageFiles") == null ? new JSONArray() : t.optJSONArray("imageFiles"));
        put(row, "videoFiles", t.optJSONArray("videoFiles") == null ? new JSONArray() : t.optJSONArray("videoFiles"));
        return table(row);
    }

    private static JSONObject regionInfo(Req r) {
        String ix = r.opt("RegionIx");
        JSONObject g = find("regions", "Ix", ix);
        if (g == null) return table();
        JSONObject row = pick(g, "Ix", "Header", "ShortDesc", "Description", "Region", "PictureUrl_Medium",
                "PictureUrl_Small", "Coord_Lat", "Coord_Long", "Rating", "imageFiles", "videoFiles");
        put(row, "CommentCount", CommentHandler.count(ix));
        return table(row);
    }

    private static JSONObject whatIDoInfo(Req r) {
        String ix = r.opt("TourIx");
        JSONObject w = find("whatIDo", "Ix", ix);
        if (w == null) return table();
        JSONObject row = pick(w, "Ix", "Header", "ShortDesc", "Description", "Region", "PictureUrl_Medium",
                "PictureUrl_Small", "Price", "Coord_Lat", "Coord_Long", "TourCode", "Category", "TourDateTime", "Genre",
                "bReservation", "Rating", "IsTour", "imageFiles", "videoFiles");
        put(row, "CommentCount", CommentHandler.count(ix));
        return table(row);
    }

    /** Guides of the HotelCode; all guides when the app has none ("null"). */
    private static JSONObject guideList(Req r) {
        String hotel = r.opt("HotelCode");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : list("guides")) {
            if (hotel.isEmpty() || hotel.equals("null") || hotel.equalsIgnoreCase(s(g, "HotelCode"))) {
                out.add(pick(g, "Ix", "Name", "ePosta", "Phone", "PictureUrl_Medium", "Coord_Lat", "Coord_Long",
                        "GuideId", "HotelCode"));
            }
        }
        return table(out);
    }

    /** Notifications for everyone plus those addressed to the token's customer, newest first. */
    private static JSONObject notifications(Req r) {
        String c = customer(r);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject n : list("notifications")) {
            if (!n.has("CustomerId") || s(n, "CustomerId").equals(c)) {
                out.add(pick(n, "Ix", "Header", "CreateDateTime", "Text", "IsRead"));
            }
        }
        out.sort(Comparator.comparing((JSONObject o) -> s(o, "CreateDateTime")).thenComparing(o -> o.optLong("Ix")).reversed());
        return table(out);
    }

    /** The member's programme (family items + own items) and his booked tours, by date. */
    private static JSONObject myProgram(Req r) {
        String id = customerParam(r);
        JSONObject m = member(id);
        if (m == null) return noToken();
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> items = new ArrayList<>();
        for (JSONArray a : new JSONArray[]{familyByVoucher(s(m, "Voucher")).optJSONArray("program"), m.optJSONArray("program")}) {
            for (int i = 0; a != null && i < a.length(); i++) items.add(a.optJSONObject(i));
        }
        for (JSONObject p : items) {
            JSONObject row = pick(p, "Ix", "ServiceType", "ServiceName", "Remarks", "TourTicketNo", "ServiceDateTime",
                    "DepTime", "ArrTime", "PictureUrl_Medium", "TicketSerial", "TicketNo");
            if (!p.has("Remarks")) put(row, "Remarks", "");
            if (!p.has("PictureUrl_Medium")) put(row, "PictureUrl_Medium", "");
            out.add(row);
        }
        for (JSONObject b : ReservationHandler.bookingsOf(id)) {
            JSONObject t = find("tours", "Ix", s(b, "TourIx"));
            boolean cancelled = truthy(b.opt("Cancelled"));
            out.add(row("Ix", b.opt("Ix"), "ServiceType", "Tour", "ServiceName", s(t, "Header"),
                    "Remarks", cancelled ? "Iptal edildi" : s(b, "PeopleCount") + " kisi",
                    "TourTicketNo", ReservationHandler.ticketNo(b),
                    "ServiceDateTime", s(b, "Date") + "T" + (t != null && t.has("PickUpTime") ? s(t, "PickUpTime") : "09:00") + ":00",
                    "DepTime", null, "ArrTime", null, "PictureUrl_Medium", s(t, "PictureUrl_Medium"),
                    "TicketSerial", b.opt("TicketSerial"), "TicketNo", b.opt("TicketNo")));
        }
        out.sort(Comparator.comparing((JSONObject o) -> s(o, "ServiceDateTime")));
        return table(out);
    }

    // ------------------------------------------------------------------ timeline

    private static JSONObject tl(String type, Object ix, String header, Object created, Object activityIx) {
        return row("Rating", null, "HistoryType", type, "Ix", ix, "Header", header, "CreateDateTime", created,
                "ActivityIx", activityIx, "Comment", null, "Description", null, "bApproved", true, "PhotoUrl", null,
                "ReservationDate", null, "CommentCount", 0, "LikeCount", 0, "IsLike", "false", "Owner", null,
                "PictureUrl_Medium", null, "TourTicketNo", null);
    }

    /** A shared photo's fields on a SHARE / SHARELIKE / SHARECOMMENT row. */
    private static JSONObject photoPart(JSONObject row, JSONObject p, String c) {
        put(row, "Description", p.opt("Description"));
        put(row, "PhotoUrl", p.opt("PhotoUrl"));
        put(row, "PictureUrl_Medium", p.opt("SmallPhotoUrl"));
        put(row, "CommentCount", where("photoComments", "ShareIx", s(p, "Ix")).size());
        put(row, "LikeCount", where("photoLikes", "ShareIx", s(p, "Ix")).size());
        put(row, "IsLike", String.valueOf(ShareHandler.like(s(p, "Ix"), c) != null));
        put(row, "Owner", ShareHandler.ownerName(s(p, "CustomerId")));
        return row;
    }

    /** What the token's customer did, newest first. */
    private static JSONObject timeline(Req r) {
        Tok t = tok(r);
        if (t == null) return noToken();
        String c = t.customer;
        List<JSONObject> out = new ArrayList<>();
        if (c == null) return table(out);
        JSONObject me = member(c);
        for (JSONObject k : where("comments", "CustomerId", c)) {
            JSONObject target = CommentHandler.target(s(k, "TargetIx"));
            if (target == null) continue;
            JSONObject row = tl("COMMENT", k.opt("Ix"), s(target, "Header"), k.opt("CommentTime"), target.opt("Ix"));
            put(row, "Rating", k.optInt("Rating", 0));
            put(row, "Comment", k.opt("Comment"));
            put(row, "PhotoUrl", target.opt("PictureUrl_Medium"));
            put(row, "PictureUrl_Medium", target.opt("PictureUrl_Medium"));
            put(row, "CommentCount", CommentHandler.count(s(target, "Ix")));
            put(row, "LikeCount", where("likes", "TourIx", s(target, "Ix")).size());
            put(row, "IsLike", String.valueOf(CommentHandler.tourLike(s(target, "Ix"), c) != null));
            put(row, "Owner", fullName(me));
            out.add(row);
        }
        for (JSONObject p : where("photos", "CustomerId", c)) {
            out.add(photoPart(tl("SHARE", p.opt("Ix"), s(p, "Description"), p.opt("CreateDateTime"), p.opt("Ix")), p, c));
        }
        for (JSONObject l : where("photoLikes", "CustomerId", c)) {
            JSONObject p = find("photos", "Ix", s(l, "ShareIx"));
            if (p != null) out.add(photoPart(tl("SHARELIKE", l.opt("Ix"), s(p, "Description"), l.opt("CreateDateTime"), p.opt("Ix")), p, c));
        }
        for (JSONObject k : where("photoComments", "CustomerId", c)) {
            JSONObject p = find("photos", "Ix", s(k, "ShareIx"));
            if (p == null) continue;
            JSONObject row = photoPart(tl("SHARECOMMENT", k.opt("Ix"), s(p, "Description"), k.opt("CreateDateTime"), p.opt("Ix")), p, c);
            put(row, "Comment", k.opt("Comment"));
            out.add(row);
        }
        for (JSONObject b : where("bookings", "CustomerId", c)) {
            JSONObject tour = find("tours", "Ix", s(b, "TourIx"));
            JSONObject row = tl("TOUR", b.opt("Ix"), s(tour, "Header"), b.opt("CreateDateTime"), b.opt("Ix"));
            put(row, "Description", s(b, "PeopleCount") + " kisi, " + s(b, "Price"));
            if (truthy(b.opt("Cancelled"))) put(row, "Comment", "Iptal edildi");
            put(row, "ReservationDate", b.opt("Date"));
            put(row, "PhotoUrl", tour == null ? null : tour.opt("PictureUrl_Medium"));
            put(row, "PictureUrl_Medium", tour == null ? null : tour.opt("PictureUrl_Medium"));
            put(row, "Owner", fullName(me));
            put(row, "TourTicketNo", ReservationHandler.ticketNo(b));
            out.add(row);
        }
        for (JSONObject x : where("rentals", "CustomerId", c)) {
            JSONObject car = find("cars", "Ix", s(x, "CarIx"));
            if (car == null) continue;
            String cur = s(car, "Currency");
            JSONObject row = tl("RENTACAR", x.opt("Ix"), s(car, "Brand") + " " + s(car, "Model"), x.opt("CreateDateTime"), car.opt("Ix"));
            // Rating picks the symbol the app shows: 0 TL, 1 $, 2 EUR, 3 GBP (Currency "2", "3", "4").
            put(row, "Rating", cur.equals("2") ? 1 : cur.equals("3") ? 2 : cur.equals("4") ? 3 : 0);
            put(row, "Description", s(car, "Price") + (cur.matches("[234]") ? "" : " TL"));
            put(row, "PictureUrl_Medium", car.opt("PictureUrl_Small"));
            put(row, "Owner", fullName(me));
            out.add(row);
        }
        out.sort(Comparator.comparing((JSONObject o) -> s(o, "CreateDateTime"))
                .thenComparing(o -> o.optLong("Ix")).reversed());
        return table(out);
    }
}
