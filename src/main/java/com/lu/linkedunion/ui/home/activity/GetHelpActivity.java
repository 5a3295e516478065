/*
 * Shows a fixed help page whose wording depends on the app language. The language check runs once
 * and picks both the default nav-bar title and the body text. English is the fallback for any
 * language other than "es".
 */
package com.lu.linkedunion.ui.home.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lu.linkedunion.R;
import com.lu.linkedunion.utils.CustomActivity;
import com.lu.linkedunion.utils.Utility;

/**
 * A plain help page, opened from the home screen's help animation.
 */
public class GetHelpActivity extends CustomActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_help);

        // Only the exact code "es" selects Spanish; any other value selects English.
        boolean spanish = Utility.getLang().equals("es");
        String title = getIntent().getStringExtra("title");
        // A title passed by the caller is always used, in any language; the Spanish or English
        // default applies only when no title is given.
        if (title == null) title = spanish ? "Ayuda" : "Get Help";
        setUpNavBar(title);

        TextView helpTitle = findViewById(R.id.helpTitle);
        TextView helpText = findViewById(R.id.helpText);
        if (spanish) {
            helpTitle.setText("¿Necesita ayuda?");
            // The text is built into the code, so changing the wording means editing both language
            // branches here.
            helpText.setText("Use el menú principal para abrir noticias, documentos, descuentos y las demás secciones.\n\n"
                    + "En Mi Perfil puede ver y actualizar sus datos, su foto y su tarjeta de miembro.\n\n"
                    + "Si tiene un problema en el trabajo, use la sección de reporte de violaciones o comuníquese con su representante sindical.\n\n"
                    + "Para cualquier otra pregunta, use el botón de contacto de la pantalla principal.");
        } else {
            helpTitle.setText("Need help?");
            helpText.setText("Use the main menu to open the news, documents, discounts and the other sections.\n\n"
                    + "My Profile shows your details, your picture and your member card, and lets you update them.\n\n"
                    + "If you have a problem at work, use the violation report or contact your union representative.\n\n"
                    + "For anything else, use the contact button on the home screen.");
        }
    }

    @Override
    public void onBackPressed() {
        // The reverse slide undoes the right-to-left slide that screens in this package use when
        // opening a page.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
