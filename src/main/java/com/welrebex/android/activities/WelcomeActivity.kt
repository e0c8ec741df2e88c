/*
 * Greets a user who has just registered, inserting their first name into the welcome text. When
 * the screen is created, it also sends a profile patch marking registration complete on the
 * server. The start button opens the main screen, sets the locally stored user's status to
 * "complete" and finishes this activity, so it is not left in the back stack.
 */
package com.welrebex.android.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.google.android.gms.analytics.HitBuilders
import com.welrebex.android.WelreBexApplication
import com.welrebex.android.R
import com.welrebex.android.api.ApiClient
import com.welrebex.android.api.models.user.UserProfile
import com.welrebex.android.utils.UserUtils

class WelcomeActivity : ColorEdgeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_welcome)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)

        findViewById<TextView>(R.id.toolbar_title)?.setText(R.string.welcome_title)

        // When no user or no first name is stored, the {firstname} placeholder becomes empty text.
        findViewById<TextView>(R.id.welcome).text = getString(R.string.welcome_message).replace("{firstname}", UserUtils.getInstance(this).user?.firstname ?: "")

        findViewById<View>(R.id.start_button).setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            UserUtils.getInstance(this).user?.let {
                it.registrationStatus = "complete"
            }
            finish()
        }

        // Errors of this profile update are ignored
        ApiClient.getClient(this).rxApiInterface.patchUser(UserProfile(registrationComplete = true)).subscribe(
                {
                    (applicationContext as WelreBexApplication).defaultTracker.send(
                            HitBuilders.EventBuilder().setCategory("Compte utilisateur").setAction("Modification profil").setLabel("mise à jour des données utilisateur").build()
                    )
                },
                {}
        )
    }
}
