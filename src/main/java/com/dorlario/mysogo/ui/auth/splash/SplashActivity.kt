/*
 * Drives the app's launch screen. In afterViews it prepares preferences and asks SplashPresenter
 * for a version check, logs the Firebase token's length and empties the cache directory. When the
 * test flag AppUtil.robo is set, it opens LoginActivity instead. The presenter answers through
 * versionResponse, which stores the migration flag and shows any server-supplied dialogs, or else
 * calls changeScreen. changeScreen sends a remembered, logged-in user to MainActivity and everyone
 * else to the tutorial. mAppPreference must be assigned in afterViews before versionResponse reads
 * it.
 */
package com.dorlario.mysogo.ui.auth.splash

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import com.google.firebase.iid.FirebaseInstanceId
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.dialogs.VersionChecking
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.ui.auth.login.LoginActivity
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.ui.tutorial.UserTutorialActivity
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.LocaleHelper
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.view.dialog.ExitApplicationDialog
import com.dorlario.mysogo.view.dialog.ImageBasedDialog
import com.dorlario.mysogo.view.dialog.TextBasedDialog
import io.paperdb.Paper
import java.io.File

class SplashActivity:BaseActivityMVP<SplashPresenter>(),SplashView{

    /**
     * Assigned only in the non-robo branch of afterViews; versionResponse dereferences it, so that
     * callback relies on afterViews having taken that branch first.
     */
    lateinit var mAppPreference: AppPreference

    /**
     * Server and connectivity errors from the presenter are shown through the shared network error
     * dialog.
     */
    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(this, error)
    }

    override fun showLoading() {
        showProgressDialog()
    }

    override fun hideLoading() {
        hideProgressDialog()
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this)
    }


    override fun instantiatePresenter() = SplashPresenter(this)

    override fun getLayoutId() = R.layout.activity_splash




    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a progress dialog that is still open when the activity is destroyed, for
        // example if the user leaves while the version check is running.
        hideLoading()

    }

    override fun afterViews() {
        // The robo path skips preferences, the version check and cache clearing, and opens
        // LoginActivity without finishing the splash screen.
        if (AppUtil.robo) {
            startActivity(Intent(this, LoginActivity::class.java))
        } else {
            // Forces the light theme for the whole app, regardless of the system setting.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            mAppPreference = AppPreference.getInstance(this)

            mAppPreference!!.putString("language", AppUtil.language)

            // The active base URL is copied from base_url_live, falling back to the given default
            // when that key is absent.
            mAppPreference!!.putString("base_url", mAppPreference!!.getString("base_url_live", "https://member.shop.example/loyalty/"))

            mAppPreference!!.getString("base_url_staging", "https://member.shop.example/loyalty/")

            // May be null; it is only force-unwrapped in the logged-in branch below.
            var customerId = mAppPreference!!.getString("customer_id")




            // Both flags must be true for the stored customer id to be sent; otherwise the version
            // check runs with an empty id.
            if(mAppPreference!!.getBoolean("remember_me", false) &&
                    mAppPreference!!.getBoolean("login_status", false)) {
                presenter.baseUrlApi(customerId!!)
            }else{
                presenter.baseUrlApi("")
            }


            FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener { instanceIdResult ->
                    val token = instanceIdResult!!.token
                    // Only the token's length is logged, not its value.
                    Log.d("Firebase Token", "firebase token received, length: ${token.length}")
                }
            // Runs on every non-robo launch, independently of the version check result.
            deleteCache(this)

        }

    }

    /**
     * Delete app cache
     * @param context The applications activity context
     */
    private fun deleteCache(context: Context) {
        // Any exception during deletion is caught and printed, so a cache problem does not stop
        // startup.
        try {
            val dir = context.cacheDir
            deleteDir(dir)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Delete a specified directory
     * @param dir The directory to be deleted
     * @return True if the directory was sucessfully deleted
     */
    private fun deleteDir(dir: File?): Boolean {
        // Deletes depth-first: every child must be removed before the directory itself, because a
        // non-empty directory cannot be deleted. Deletion stops at the first child that fails and
        // returns false. A null path, or one that is neither a directory nor a file, also returns
        // false.
        return if (dir != null && dir.isDirectory) {
            val children = dir.list()
            for (i in children!!.indices) {
                val success = deleteDir(File(dir, children[i]))
                if (!success) {
                    return false
                }
            }
            dir.delete()
        } else if (dir != null && dir.isFile) {
            dir.delete()
        } else {
            false
        }
    }


    override fun versionResponse(versionChecking: VersionChecking?) {
        val isLoggedIn = mAppPreference!!.getBoolean("remember_me", false) &&
                mAppPreference!!.getBoolean("login_status", false)
        if (versionChecking != null) {
            // The status is matched case-insensitively; any other status, like a null body, falls
            // through to changeScreen.
            if (versionChecking.status.equals("success", ignoreCase = true)) {
                Log.d("MIGRATION_ENABLED", versionChecking.migrationEnabled.toString())
                // The migration flag is written to both AppPreference and the Paper store, so
                // either can be read later.
                mAppPreference!!.putBoolean("MIGRATION_ENABLED", versionChecking.migrationEnabled!!)
                Paper.book().write("MIGRATION_ENABLED",versionChecking.migrationEnabled)
                val resultArrayList = versionChecking.result
                // For a non-empty list, this branch shows dialogs and calls changeScreen only for
                // null entries. Navigation for a list of non-null entries therefore depends on the
                // dialogs themselves.
                if (resultArrayList != null && !resultArrayList.isEmpty()) {
                    for (i in resultArrayList.indices) {
                        // only the first dialog may be closed
                        var canClose =  i == 0
                        val result = resultArrayList[i]
                        val dialog: Dialog?
                        if (result != null) {
                            if (result.type.equals("text", ignoreCase = true)) {
                                // A text result whose closeType is "exit" gets an
                                // ExitApplicationDialog with no close flag or URL. Any other
                                // closeType gets a TextBasedDialog that carries canClose and the
                                // result's URL.
                                dialog = if (result.closeType.equals("exit", ignoreCase = true))
                                    ExitApplicationDialog(
                                        this,
                                        getString(R.string.app_name),
                                        result.content!!,
                                        "OK"
                                    )
                                else
                                    TextBasedDialog(
                                        this,
                                        getString(R.string.app_name),
                                        result.content!!,
                                        canClose,
                                        result.url!!,
                                        "OK"
                                    )
                            } else if (result.type.equals("image", ignoreCase = true)) {
                                dialog = ImageBasedDialog(
                                    this,
                                    result.image!!,
                                    canClose,
                                    result.url!!
                                )
                            } else {
                                // Types other than "text" and "image" produce no dialog and are
                                // skipped silently.
                                dialog = null
                            }

                            if (dialog != null) {
                                if (dialog.getWindow() != null)
                                    // A transparent window background lets the dialog's own layout
                                    // define its visible shape.
                                    dialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                                dialog.show()
                                // Once shown, the dialog cannot be dismissed with the back key or
                                // an outside touch; only its own controls can close it.
                                dialog.setCancelable(false)
                            }
                        } else {
                            // Runs once for each null entry, mid-loop. For [dialog, null], the
                            // dialog is shown and then changeScreen starts the next activity.
                            changeScreen()
                        }
                    }
                } else {
                    changeScreen()
                }
            } else {
                changeScreen()
            }
        } else {
            changeScreen()
        }
    }

    private fun changeScreen() {
        // A fresh local instance shadows the field, so this method does not depend on afterViews
        // having set mAppPreference.
        val mAppPreference = AppPreference.getInstance(this)
        val rememberMe = mAppPreference.getBoolean("remember_me", false)
        val loginStatus = mAppPreference.getBoolean("login_status", false)

        if (rememberMe && loginStatus) {
            var mainIntent = Intent(this, MainActivity::class.java)
            // When the launch intent has extras, the four keys tid, treason, type and status are
            // forwarded to MainActivity. Missing keys are passed on as null.
            if (intent.extras != null) {
                mainIntent.putExtra("tid", intent.extras!!.getString("tid"))
                mainIntent.putExtra("treason", intent.extras!!.getString("treason"))
                mainIntent.putExtra("type", intent.extras!!.getString("type"))
                mainIntent.putExtra("status", intent.extras!!.getString("status"))
            }
            startActivity(mainIntent)
            // Clears the splash screen and any activities below it in the task, so pressing back
            // does not return here.
            finishAffinity()
        } else {
            // A user who is not remembered has the stored session reset before the tutorial opens:
            // login status false, empty ids and name, and points "0".
            mAppPreference.putBoolean("login_status", false)
            mAppPreference.putString("customer_id", "")
            mAppPreference.putString("sid", "")
            mAppPreference.putString("user_name", "")
            mAppPreference.putString("point", "0")
            startActivity(Intent(this, UserTutorialActivity::class.java))
            finishAffinity()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
    }

    override fun attachBaseContext(base: Context) {
        // The locale is fixed to "en" here, independent of the language value saved in afterViews.
        val lang = "en"
        super.attachBaseContext(LocaleHelper.onAttach(base, lang))
    }

}
