/*
 * Dagger component that fills the injected members of each screen presenter from ContextModule,
 * NetworkModule and a BaseView bound at build time. A caller sets the view and modules through
 * Builder, calls build(), then passes a presenter to its matching inject method; the presenter's
 * members are set only during that call, so it must come before they are used. @Singleton bindings
 * in the modules live once per built component, so presenters injected by one component share them
 * while separately built components do not.
 */
package com.dorlario.mysogo.di.component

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
import com.dorlario.mysogo.ui.base.BaseView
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
import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton

@Singleton @Component(modules = [
  (ContextModule::class),
  (NetworkModule::class)
])
interface PresenterInjector {
  /**
   * Dagger generates this builder; each setter returns the builder so calls chain, and they may
   * come in any order before build().
   */
  @Component.Builder interface Builder {
    // required attaching BaseView before building
    @BindsInstance fun baseView(baseView: BaseView): PresenterInjector.Builder
    /**
     * A module Dagger cannot construct on its own must be passed here, or build() fails at
     * runtime.
     */
    fun contextModule(contextModule: ContextModule): PresenterInjector.Builder
    /**
     * Same rule as contextModule; a module Dagger can construct itself is made with its no-arg
     * constructor when not supplied.
     */
    fun networkModule(networkModule: NetworkModule): PresenterInjector.Builder
    fun build(): PresenterInjector
  }
  /**
   * The declared parameter type decides which members get injected: a subclass passed here would
   * have only SplashPresenter's members set.
   */
  fun injectSplash(splashPresenter: SplashPresenter)
  fun injectAuthentication(authenticationPresenter: AuthenticationPresenter)
  fun injectLogin(loginPresenter: LoginPresenter)
  fun injectRegister(registerPresenter: RegisterPresenter)
  fun injectCompleteProfile(completeProfilePresenter: CompleteProfilePresenter)
  fun injectAccountInfo(accountInfoPresenter: AccountInfoPresenter)
  fun injectDates(datesPresenter: DatesPresenter)
  /**
   * Dagger ignores the method name; HeritagePresenter, the parameter type, is what fixes the
   * members it fills.
   */
  fun injectNationality(heritagePresenter: HeritagePresenter)
  fun injectPassword(passwordPresenter: PasswordPresenter)
  fun injectSecurityInfo(securityInfoPresenter: SecurityInfoPresenter)
  fun injectSelection(selectionPresenter: SelectionPresenter)
  fun injectOTPVerify(otpPresenter: OTPPresenter)
  fun injectOTPEdit(otpEditPresenter: OTPEditPresenter)
  fun injectLoginInvite(loginInvitePresenter: LoginInvitePresenter)
  /**
   * Dagger generates a separate injector for each listed presenter type; a presenter class with no
   * entry here cannot be injected by this component.
   */
  fun injectHome(homePresenter: HomePresenter)
  fun injectGlobalInbox(globalInboxPresenter: GlobalInboxPresenter)
  fun injectFacility(facilityPresenter: FacilityPresenter)
  fun injectFacilityDetails(facilityDetailPresenter: FacilityDetailPresenter)
  fun injectNews(newsPresenter: NewsPresenter)
  fun injectNewsDetail(newsDetailPresenter: NewsDetailPresenter)
  fun injectFloorMap(floorMapPresenter: FloorMapPresenter)
  fun injectEvent(eventPresenter: EventPresenter)
  fun injectEventDetail(eventDetailPresenter: EventDetailPresenter)
  fun injectDirectory(directoryPresenter: DirectoryPresenter)
  fun injectDirectoryDetail(directoryDetailPresenter: DirectoryDetailPresenter)
  fun injectProfile(profilePresenter: ProfilePresenter)
  fun injectProfileEdit(profileEditPresenter: ProfileEditPresenter)
  fun injectProfileChangePassword(profileChangePasswordPresenter: ProfilePasswordPresenter)
  fun injectPhoneEdit(phoneEditPresenter: PhoneEditPresenter)
  fun injectNotification(notificationPresenter: NotificationPresenter)
  fun injectPrivateInbox(privateInboxPresenter: PrivateInboxPresenter)
  fun injectRewardDetail(rewardDetailPresenter: RewardDetailPresenter)
  fun injectReward(rewardPresenter: RewardPresenter)
  fun injectMyRewards(myRewardsPresenter: MyRewardsPresenter)
  fun injectMyRewardDetails(myRewardDetailsPresenter: MyRewardDetailsPresenter)
  fun injectWalletDetail(walletDetailPresenter: WalletDetailPresenter)
  fun injectWallet(walletPresenter: WalletPresenter)
  fun injectTransaction(transactionPresenter: TransactionPresenter)
  fun injectJewelBox(jewelBoxPresenter: JewelBoxPresenter)
  fun injectTransferOwnership(transferOwnershipPresenter: TransferOwnershipPresenter)
  fun injectMultiWallet(multiWalletPresenter: MultiWalletPresenter)
  fun injectScanDetail(scanDetailPresenter: ScanDetailPresenter)
  fun injectManualCrop(manualCropPresenter: ManualCropPresenter)
  fun injectScanCheck(scanCheckPresenter: ScanCheckPresenter)
  /**
   * Calling an inject method twice on the same presenter overwrites its members, and unscoped
   * bindings yield new objects the second time.
   */
  fun injectBoxDetails(boxDetailsPresenter: BoxDetailsPresenter)
  fun injectScanConfirm(scanConfirmPresenter: ScanConfirmPresenter)
  fun injectDailyReward(dailyRewardPresenter: DailyRewardPresenter)
  fun injectInviteFriends(inviteFriendsPresenter: InviteFriendsPresenter)
  fun injectWebSettings(webContentPresenter: WebContentPresenter)
  fun injectSettings(settingsPresenter: SettingsPresenter)
  fun injectSupport(supportPresenter: SupportPresenter)
  fun injectTechnical(technicalPresenter: TechnicalPresenter)
}
