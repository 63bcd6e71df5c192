// Stand-in of the app's backend: App/Reservation.aspx (available dates, booking, ticket).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.Backend.*;

/**
 * Bookings are stored as {Ix, TicketSerial, TicketNo, TourIx, CustomerId (who booked),
 * Participants [MusNo...], PeopleCount, Price, Date (yyyy-MM-dd), CreateDateTime, Cancelled}.
 */
final class ReservationHandler {
    private ReservationHandler() {
    }

    static JSONObject handle(String op, Req r) {
        switch (op) {
            case "getavailabledates": return dates(r);
            case "buyclaim": return buyClaim(r);
            case "ticket": return ticket(r);
            default: return null;
        }
    }

    static String ticketNo(JSONObject b) {
        return s(b, "TicketSerial") + "-" + s(b, "TicketNo");
    }

    /** Bookings the customer booked or takes part in, oldest first. */
    static List<JSONObject> bookingsOf(String customer) {
        List<JSONObject> out = new ArrayList<>();
        if (customer == null) return out;
        for (JSONObject b : list("bookings")) {
            JSONArray p = b.optJSONArray("Participants");
            boolean in = s(b, "CustomerId").equals(customer);
            for (int i = 0; p != null && i < p.length(); i++) in |= customer.equals(p.optString(i));
            if (in) out.add(b);
        }
        return out;
    }

    /** Today and the next 7 days for a known TourCode (and Region, when given). */
    private static JSONObject dates(Req r) {
        JSONObject tour = find("tours", "TourCode", r.opt("TourCode"));
        String region = r.opt("Region");
        List<JSONObject> out = new ArrayList<>();
        if (tour == null || !(region.isEmpty() || region.equals("null") || region.equalsIgnoreCase(s(tour, "Region")))) {
            return table(out);
        }
        LocalDate today = LocalDate.now();
        for (int i = 0; i < 8; i++) {
            LocalDate d = today.plusDays(i);
            // "0" today, "1" tomorrow, then "2".."8" for Monday..Sunday
            String dow = i < 2 ? String.valueOf(i) : String.valueOf(d.getDayOfWeek().getValue() + 1);
            out.add(row("Date", d.toString(), "DayOfWeek", dow));
        }
        return table(out);
    }

    private static JSONObject buyClaim(Req r) {
        String c = customerParam(r);
        if (c == null) return noToken();
        JSONObject tour = find("tours", "Ix", r.opt("TourIx"));
        int people;
        LocalDate date;
        try {
            people = Integer.parseInt(r.opt("PeopleCount").trim());
            date = LocalDate.parse(r.opt("Date").trim());
        } catch (RuntimeException e) {
            return result("Unsuccessful");
        }
        if (tour == null || people < 1 || date.isBefore(LocalDate.now())) return result("Unsuccessful");
        // The participants: the booker first, then his family in order, as many as PeopleCount.
        JSONArray participants = new JSONArray().put(c);
        for (JSONObject m : members(familyByVoucher(s(member(c), "Voucher")))) {
            if (participants.length() < people && !s(m, "MusNo").equals(c)) participants.put(s(m, "MusNo"));
        }
        Matcher pm = Pattern.compile("^([0-9.,]+)\\s*(\\D*)$").matcher(r.opt("Price").trim());
        String price = pm.matches() ? (pm.group(1) + " " + pm.group(2)).trim() : r.opt("Price");
        int ix = newIx();
        add("bookings", row("Ix", ix, "TicketSerial", state().optString("ticketSerial", "MD"), "TicketNo", String.valueOf(ix),
                "TourIx", s(tour, "Ix"), "CustomerId", c, "Participants", participants, "PeopleCount", people,
                "Price", price, "Date", date.toString(), "CreateDateTime", now(), "Cancelled", false));
        return result("Successfull");
    }

    /** The ticket; a cancelled one answers only Result "Reservation is cancelled". */
    private static JSONObject ticket(Req r) {
        JSONObject b = null;
        for (JSONObject o : where("bookings", "TicketNo", r.opt("TicketNo"))) {
            if (s(o, "TicketSerial").equalsIgnoreCase(r.opt("TicketSerial"))) b = o;
        }
        if (b == null) return result("Ticket not found");
        if (truthy(b.opt("Cancelled"))) {
            return table(row("Result", "Reservation is cancelled", "TicketSerial", b.opt("TicketSerial"), "TicketNo", b.opt("TicketNo")));
        }
        JSONObject tour = find("tours", "Ix", s(b, "TourIx"));
        JSONObject booker = member(s(b, "CustomerId"));
        List<String> names = new ArrayList<>();
        int adult = 0, kid = 0;
        JSONArray p = b.optJSONArray("Participants");
        for (int i = 0; i < b.optInt("PeopleCount", 1); i++) {
            JSONObject m = p != null && i < p.length() ? member(p.optString(i)) : null;
            names.add(m == null ? "Misafir " + (i + 1) : fullName(m));
            if (m != null && m.optInt("Yasi", 30) < 12) kid++; else adult++;
        }
        String policy = tour != null && tour.has("CancellationPolicy") ? s(tour, "CancellationPolicy")
                : s(state().optJSONObject("agency"), "CancellationPolicy");
        return table(row("Ix", b.opt("Ix"), "TicketSerial", b.opt("TicketSerial"), "TicketNo", b.opt("TicketNo"),
                "TourIx", b.opt("TourIx"), "TourCode", tour == null ? null : tour.opt("TourCode"),
                "Excursion", tour == null ? null : tour.opt("Header"), "TourDate", b.opt("Date"), "Price", b.opt("Price"),
                "Participants", String.join(",", names),
                "TourPickUpTime", tour == null ? "" : tour.optString("PickUpTime", ""), "CancellationPolicy", policy,
                "CustomerId", b.opt("CustomerId"), "Voucher", s(booker, "Voucher"), "HotelCode", s(booker, "HotelCode"),
                "Adult", adult, "Kid", kid, "Baby", 0, "Currency", tour == null ? null : tour.opt("Currency"),
                "CreateDateTime", b.opt("CreateDateTime")));
    }
}
