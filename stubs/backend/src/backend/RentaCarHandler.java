// Stand-in of the app's backend: App/RentaCar.aspx (renting a car).
package backend;

import org.json.JSONObject;

import static backend.Backend.*;

final class RentaCarHandler {
    private RentaCarHandler() {
    }

    /** Op=Rent&Ix=<car>: only reservable cars (bReservation true) can be rented. */
    static JSONObject handle(String op, Req r) {
        if (!op.equals("rent")) return null;
        String c = customer(r);
        if (c == null) return noToken();
        JSONObject car = find("cars", "Ix", r.opt("Ix"));
        if (car == null || !truthy(car.opt("bReservation"))) return result("Unsuccessful");
        add("rentals", row("Ix", newIx(), "CarIx", car.opt("Ix"), "CustomerId", c, "CreateDateTime", now()));
        return result("Successfull");
    }
}
