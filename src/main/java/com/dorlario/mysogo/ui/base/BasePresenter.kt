/*
 * Gives every screen presenter a shared base: the constructor takes the screen's view, builds a
 * Dagger injector around that view plus the context and network modules, and then fills in the
 * concrete presenter's injected members by matching its runtime class to one injector method. A
 * CompositeDisposable collects a presenter's requests. The two open hooks do nothing here, so
 * subclasses can react to their view being created and destroyed.
 */
package com.dorlario.mysogo.ui.base

import com.dorlario.mysogo.di.component.DaggerPresenterInjector
import com.dorlario.mysogo.di.component.PresenterInjector
import com.dorlario.mysogo.di.module.ContextModule
import com.dorlario.mysogo.di.module.NetworkModule
import com.dorlario.mysogo.ui.auth.authentication.AuthenticationPresenter
import com.dorlario.mysogo.ui.auth.invite.invitelogin.LoginInvitePresenter
import com.dorlario.mysogo.ui.auth.login.LoginPresenter
import com.dorlario.mysogo.ui.auth.register.RegisterPresenter
import com.dorlario.mysogo.ui.auth.register.accountinfo.AccountInfoPresenter
import com.dorlario.mysogo.ui.auth.register.completeprofile.CompleteProfilePresenter
import com.dorlario.mysogo.ui.auth.register.dates.DatesPresenter
import com.dorlario.mysogo.ui.auth.register.heritage.HeritagePresenter
import com.dorlario.mysogo.ui.auth.register.otp.OTPPresenter
import com.dorlario.mysogo.ui.auth.register.password.PasswordPresenter
import com.dorlario.mysogo.ui.auth.register.securityinfo.SecurityInfoPresenter
import com.dorlario.mysogo.ui.auth.register.selection.SelectionPresenter
import com.dorlario.mysogo.ui.auth.splash.SplashPresenter
import com.dorlario.mysogo.ui.dailyReward.DailyRewardPresenter
import com.dorlario.mysogo.ui.directory.DirectoryPresenter
import com.dorlario.mysogo.ui.directory.detail.DirectoryDetailPresenter
import com.dorlario.mysogo.ui.facility.FacilityPresenter
import com.dorlario.mysogo.ui.facility.detail.FacilityDetailPresenter
import com.dorlario.mysogo.ui.home.HomePresenter
import com.dorlario.mysogo.ui.invite.InviteFriendsPresenter
import com.dorlario.mysogo.ui.jewelbox.JewelBoxPresenter
import com.dorlario.mysogo.ui.jewelbox.details.BoxDetailsPresenter
import com.dorlario.mysogo.ui.jewelbox.transfer.TransferOwnershipPresenter
import com.dorlario.mysogo.ui.map.FloorMapPresenter
import com.dorlario.mysogo.ui.myrewards.MyRewardsPresenter
import com.dorlario.mysogo.ui.myrewards.detail.MyRewardDetailsPresenter
import com.dorlario.mysogo.ui.news.NewsPresenter
import com.dorlario.mysogo.ui.news.detail.NewsDetailPresenter
import com.dorlario.mysogo.ui.notification.NotificationPresenter
import com.dorlario.mysogo.ui.notification.global.GlobalInboxPresenter
import com.dorlario.mysogo.ui.notification.privateInbox.PrivateInboxPresenter
import com.dorlario.mysogo.ui.profile.edit.ProfileEditPresenter
import com.dorlario.mysogo.ui.profile.edit.otp.OTPEditPresenter
import com.dorlario.mysogo.ui.profile.edit.phone.PhoneEditPresenter
import com.dorlario.mysogo.ui.profile.password.ProfilePasswordPresenter
import com.dorlario.mysogo.ui.profile.view.ProfilePresenter
import com.dorlario.mysogo.ui.reward.RewardPresenter
import com.dorlario.mysogo.ui.reward.detail.RewardDetailPresenter
import com.dorlario.mysogo.ui.rsvp.EventPresenter
import com.dorlario.mysogo.ui.rsvp.detail.EventDetailPresenter
import com.dorlario.mysogo.ui.scan.check.ScanCheckPresenter
import com.dorlario.mysogo.ui.scan.confirm.ScanConfirmPresenter
import com.dorlario.mysogo.ui.scan.detail.ScanDetailPresenter
import com.dorlario.mysogo.ui.scan.manualcrop.ManualCropPresenter
import com.dorlario.mysogo.ui.settings.SettingsPresenter
import com.dorlario.mysogo.ui.support.general.SupportPresenter
import com.dorlario.mysogo.ui.support.technical.TechnicalPresenter
import com.dorlario.mysogo.ui.transaction.TransactionPresenter
import com.dorlario.mysogo.ui.wallet.WalletPresenter
import com.dorlario.mysogo.ui.wallet.detail.WalletDetailPresenter
import com.dorlario.mysogo.ui.wallet.multiwallet.MultiWalletPresenter
import com.dorlario.mysogo.ui.wview.WebContentPresenter
import io.reactivex.disposables.CompositeDisposable

/**
 * V is the presenter's own view interface, so subclasses call their screen-specific methods on
 * view without casts. The view is assigned before any initializer in this class runs, which the
 * injector builder below depends on.
 */
abstract class BasePresenter<V: BaseView>(val view: V) {

    /**
     * A new injector is built for each presenter instance because baseView(view) binds this
     * presenter's own view. It must stay above the init block: Kotlin runs property initializers
     * and init blocks in source order, so inject() would otherwise read injector before it is
     * assigned.
     */
    private val injector: PresenterInjector = DaggerPresenterInjector
            .builder()
            .baseView(view)
            .contextModule(ContextModule)
            .networkModule(NetworkModule)
            .build()

    init {
        // Injection happens inside the base constructor, before any subclass property initializer
        // or init block runs. A subclass property with its own initializer is assigned afterwards
        // and replaces whatever was injected. Also, disposables, declared below, is not yet set at
        // this point.
        inject()
    }

    /**
     * The requests a presenter keeps so that its onViewDestroyed can dispose all of them.
     */
    protected val disposables = CompositeDisposable()

    /**
     * Empty here, so overriding it is optional and calling super adds nothing.
     */
    open fun onViewCreated() {

    }

    /**
     * Empty here as well, and the base class never clears disposables. A subclass that adds to it
     * has to dispose it in its own override.
     */
    open fun onViewDestroyed() {

    }

    /**
     * Private and called only from init, so it runs once per presenter.
     */
    private fun inject () {
        // The first matching is-branch wins, so a presenter that extends another listed one gets
        // the earlier branch's method. Used as a statement, the when needs no else: a presenter
        // not listed here, such as BookingPresenter, is built without any injection and no error
        // is raised. For example, constructing LoginPresenter(view) matches the first branch and
        // calls injectLogin. A new presenter class needs both an injector method and a branch
        // here.
        when (this) {
            is LoginPresenter -> injector.injectLogin(this)
            is PhoneEditPresenter -> injector.injectPhoneEdit(this)
            is OTPPresenter -> injector.injectOTPVerify(this)
            is OTPEditPresenter -> injector.injectOTPEdit(this)
            is RegisterPresenter -> injector.injectRegister(this)
            is SelectionPresenter -> injector.injectSelection(this)
            is PasswordPresenter -> injector.injectPassword(this)
            is AccountInfoPresenter -> injector.injectAccountInfo(this)
            is SecurityInfoPresenter -> injector.injectSecurityInfo(this)
            is CompleteProfilePresenter -> injector.injectCompleteProfile(this)
            is HeritagePresenter -> injector.injectNationality(this)
            is DatesPresenter -> injector.injectDates(this)
            is HomePresenter -> injector.injectHome(this)
            is ProfilePresenter -> injector.injectProfile(this)
            is RewardPresenter -> injector.injectReward(this)
            is RewardDetailPresenter -> injector.injectRewardDetail(this)
            is NewsDetailPresenter -> injector.injectNewsDetail(this)
            is DirectoryDetailPresenter-> injector.injectDirectoryDetail(this)
            is EventPresenter -> injector.injectEvent(this)
            is EventDetailPresenter -> injector.injectEventDetail(this)
            is WalletPresenter -> injector.injectWallet(this)
            is JewelBoxPresenter -> injector.injectJewelBox(this)
            is MyRewardsPresenter -> injector.injectMyRewards(this)
            is MyRewardDetailsPresenter -> injector.injectMyRewardDetails(this)
            is MultiWalletPresenter -> injector.injectMultiWallet(this)
            is WalletDetailPresenter -> injector.injectWalletDetail(this)
            is NewsPresenter -> injector.injectNews(this)
            is DirectoryPresenter -> injector.injectDirectory(this)
            is SplashPresenter -> injector.injectSplash(this)
            is AuthenticationPresenter -> injector.injectAuthentication(this)
            is ScanDetailPresenter -> injector.injectScanDetail(this)
            is ProfilePasswordPresenter -> injector.injectProfileChangePassword(this)
            is ProfileEditPresenter -> injector.injectProfileEdit(this)
            is SupportPresenter -> injector.injectSupport(this)
            is TechnicalPresenter -> injector.injectTechnical(this)
            is TransactionPresenter -> injector.injectTransaction(this)
            is SettingsPresenter -> injector.injectSettings(this)
            is WebContentPresenter -> injector.injectWebSettings(this)
            is ManualCropPresenter -> injector.injectManualCrop(this)
            is ScanConfirmPresenter -> injector.injectScanConfirm(this)
            is FloorMapPresenter -> injector.injectFloorMap(this)
            is LoginInvitePresenter -> injector.injectLoginInvite(this)
            is BoxDetailsPresenter -> injector.injectBoxDetails(this)
            is TransferOwnershipPresenter -> injector.injectTransferOwnership(this)
            is NotificationPresenter -> injector.injectNotification(this)
            is PrivateInboxPresenter -> injector.injectPrivateInbox(this)
            is GlobalInboxPresenter -> injector.injectGlobalInbox(this)
            is ScanCheckPresenter -> injector.injectScanCheck(this)
            is FacilityPresenter -> injector.injectFacility(this)
            is FacilityDetailPresenter -> injector.injectFacilityDetails(this)
            is DailyRewardPresenter -> injector.injectDailyReward(this)
            is InviteFriendsPresenter -> injector.injectInviteFriends(this)
        }
    }
}
