package tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syteto.acente.AcenteActivity;
import com.syteto.acil_durum_tel.AcilDurumTelActivity;
import com.syteto.anket.AnketActivity;
import com.syteto.bildirimler.BildirimlerActivity;
import com.syteto.bilgilerim.BilgilerimActivity;
import com.syteto.bolge_hakkinda.BolgeHakkindaActivity;
import com.syteto.fotograf.FotoGridActivity;
import com.syteto.mesajlarim.MesajlarimActivity;
import com.syteto.ne_yapabilirim.NeYapabilirimActivity;
import com.syteto.program.ProgramActivity;
import com.syteto.rehber.RehberlerActivity;
import com.syteto.rent_a_car.RentACarActivity;
import com.syteto.sikayet.SikayetActivity;
import com.syteto.turlar.TurlarActivity;
import com.syteto.tusba.MainActivity;
import com.syteto.tusba.R;
import com.syteto.whatsapp.WhatsAppActivity;

import java.util.ArrayList;

/**
 * The navigation drawer of the feature screens: the agency's picture, then one row per screen.
 * Rows whose screen needs a signed-in member answer str_please_login for a guest, and the four rows
 * whose tiles an R/r voucher disables start nothing, as the main screen's tiles do.
 */
public class NavigationDrawerFragment extends Fragment {

    private static final int[] ICONS = {R.drawable.tourplus_logo, R.drawable.check_in, R.drawable.turlar_,
            R.drawable.culture, R.drawable.person_row, R.drawable.me, R.drawable.rent_a_car__,
            R.drawable.bilgilerim_foto, R.drawable.message_send_image, R.drawable.bildirimler,
            R.drawable.emergency_phone3, R.drawable.food, R.drawable.mini_icon, R.drawable.buyuk_elcilikler,
            R.drawable.bilgilerim_yorum, R.drawable.icon_mini};
    private static final int[] TITLES = {R.string.nav_main, R.string.title_activity_program,
            R.string.title_activity_turlar, R.string.title_activity_bolge_hakkinda, R.string.title_activity_rehber,
            R.string.title_activity_acente, R.string.title_activity_rent_acar, R.string.nav_foto_paylas,
            R.string.title_activity_mesajlarim, R.string.title_activity_buyuk_elcilikler,
            R.string.title_activity_acil_durum_tel, R.string.title_activity_ne_yapabilirim, R.string.nav_whatsapp,
            R.string.str_survey, R.string.str_sikayet_, R.string.str_main_bilgilerim};
    private static final Class<?>[] SCREENS = {MainActivity.class, ProgramActivity.class, TurlarActivity.class,
            BolgeHakkindaActivity.class, RehberlerActivity.class, AcenteActivity.class, RentACarActivity.class,
            FotoGridActivity.class, MesajlarimActivity.class, BildirimlerActivity.class,
            AcilDurumTelActivity.class, NeYapabilirimActivity.class, WhatsAppActivity.class, AnketActivity.class,
            SikayetActivity.class, BilgilerimActivity.class};
    private static final boolean[] NEEDS_LOGIN = {false, true, false, false, true, false, false, false, true,
            true, false, false, false, true, true, true};
    // The main screen's tiles that a voucher beginning with R or r disables: Program, Tours, Guides, Rent a car.
    private static final boolean[] NEEDS_NON_R_VOUCHER = {false, true, true, false, true, false, true, false,
            false, false, false, false, false, false, false, false};

    private DrawerLayout drawerLayout;
    private ArrayList<Information> informationArrayList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        ImageView drawer_header_imageView = (ImageView) layout.findViewById(R.id.drawer_header_imageView);
        Tools.setAgencyPicture(getActivity(), drawer_header_imageView, Variables.getAgencyNumber(getActivity()));

        informationArrayList = new ArrayList<>();
        for (int i = 0; i < TITLES.length; i++) {
            Information information = new Information();
            information.iconID = ICONS[i];
            information.title = getString(TITLES[i]);
            informationArrayList.add(information);
        }
        ListView drawer_listView = (ListView) layout.findViewById(R.id.drawer_listView);
        drawer_listView.setAdapter(new InformationAdapter(getActivity(), informationArrayList));
        drawer_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                openScreen(position);
            }
        });
        return layout;
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        this.drawerLayout = drawerLayout;
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.nav_open, R.string.nav_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    private void openScreen(int position) {
        Context context = getActivity();
        drawerLayout.closeDrawers();
        String musNo = new MySharedPreferences().loadPreferences(context, "MUS NO");
        if (NEEDS_LOGIN[position] && musNo.equals("null")) {
            Tools.makeAlertDialog(context, "", getString(R.string.str_please_login), null, null);
            return;
        }
        String voucher = new MySharedPreferences().loadPreferences(context, "Voucher");
        if (NEEDS_NON_R_VOUCHER[position] && (voucher.startsWith("R") || voucher.startsWith("r"))) {
            return;
        }
        if (SCREENS[position] != context.getClass()) {
            startActivity(new Intent(context, SCREENS[position]));
        }
    }

    private static class InformationAdapter extends ArrayAdapter<Information> {

        InformationAdapter(Context context, ArrayList<Information> informationArrayList) {
            super(context, R.layout.drawer_row, informationArrayList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.drawer_row, parent, false);
            Information information = getItem(position);
            ((ImageView) row.findViewById(R.id.drawer_row_imageView)).setImageResource(information.iconID);
            ((TextView) row.findViewById(R.id.drawer_row_textView)).setText(information.title);
            return row;
        }
    }
}
