/*
 * Wires presenters to one shared SogoAPI object. A builder collects a NetworkModule and a
 * BaseView, checks that both are set, and hands itself to a private constructor. The constructor
 * builds two lazily memoized providers: one makes an OkHttpClient from the NetworkModule, and the
 * other makes a SogoAPI from the same module plus that client provider, so the API is always built
 * on the memoized client. Each public inject method from PresenterInjector that injects anything
 * forwards to a private helper, which takes the API from the provider and passes it to the
 * presenter's MembersInjector through injectAtriaAPI. Both providers are memoized per injector
 * object, so presenters injected through one injector share one client and one API, while a second
 * injector gets its own pair. Callers must go through builder(), set the modules and call build()
 * before any inject call.
 */
package com.dorlario.mysogo.di.component;

import com.dorlario.mysogo.data.remote.SogoAPI;
import com.dorlario.mysogo.di.module.ContextModule;
import com.dorlario.mysogo.di.module.NetworkModule;
import com.dorlario.mysogo.di.module.NetworkModule_ProvidesAppApiFactory;
import com.dorlario.mysogo.di.module.NetworkModule_ProvidesOkHttpClientFactory;
import com.dorlario.mysogo.ui.auth.authentication.AuthenticationPresenter;
import com.dorlario.mysogo.ui.auth.authentication.AuthenticationPresenter_MembersInjector;
import com.dorlario.mysogo.ui.auth.invite.invitelogin.LoginInvitePresenter;
import com.dorlario.mysogo.ui.auth.invite.invitelogin.LoginInvitePresenter_MembersInjector;
import com.dorlario.mysogo.ui.auth.login.LoginPresenter;
import com.dorlario.mysogo.ui.auth.login.LoginPresenter_MembersInjector;
import com.dorlario.mysogo.ui.auth.register.RegisterPresenter;
import com.dorlario.mysogo.ui.auth.register.accountinfo.AccountInfoPresenter;
import com.dorlario.mysogo.ui.auth.register.accountinfo.AccountInfoPresenter_MembersInjector;
import com.dorlario.mysogo.ui.auth.register.completeprofile.CompleteProfilePresenter;
import com.dorlario.mysogo.ui.auth.register.completeprofile.CompleteProfilePresenter_MembersInjector;
import com.dorlario.mysogo.ui.auth.register.dates.DatesPresenter;
import com.dorlario.mysogo.ui.auth.register.dates.DatesPresenter_MembersInjector;
import com.dorlario.mysogo.ui.auth.register.heritage.HeritagePresenter;
import com.dorlario.mysogo.ui.auth.register.heritage.HeritagePresenter_MembersInjector;
import com.dorlario.mysogo.ui.auth.register.otp.OTPPresenter;
import com.dorlario.mysogo.ui.auth.register.otp.OTPPresenter_MembersInjector;
import com.dorlario.mysogo.ui.auth.register.password.PasswordPresenter;
import com.dorlario.mysogo.ui.auth.register.password.PasswordPresenter_MembersInjector;
import com.dorlario.mysogo.ui.auth.register.securityinfo.SecurityInfoPresenter;
import com.dorlario.mysogo.ui.auth.register.securityinfo.SecurityInfoPresenter_MembersInjector;
import com.dorlario.mysogo.ui.auth.register.selection.SelectionPresenter;
import com.dorlario.mysogo.ui.auth.register.selection.SelectionPresenter_MembersInjector;
import com.dorlario.mysogo.ui.auth.splash.SplashPresenter;
import com.dorlario.mysogo.ui.auth.splash.SplashPresenter_MembersInjector;
import com.dorlario.mysogo.ui.base.BaseView;
import com.dorlario.mysogo.ui.dailyReward.DailyRewardPresenter;
import com.dorlario.mysogo.ui.dailyReward.DailyRewardPresenter_MembersInjector;
import com.dorlario.mysogo.ui.directory.DirectoryPresenter;
import com.dorlario.mysogo.ui.directory.DirectoryPresenter_MembersInjector;
import com.dorlario.mysogo.ui.directory.detail.DirectoryDetailPresenter;
import com.dorlario.mysogo.ui.directory.detail.DirectoryDetailPresenter_MembersInjector;
import com.dorlario.mysogo.ui.facility.FacilityPresenter;
import com.dorlario.mysogo.ui.facility.FacilityPresenter_MembersInjector;
import com.dorlario.mysogo.ui.facility.detail.FacilityDetailPresenter;
import com.dorlario.mysogo.ui.facility.detail.FacilityDetailPresenter_MembersInjector;
import com.dorlario.mysogo.ui.home.HomePresenter;
import com.dorlario.mysogo.ui.home.HomePresenter_MembersInjector;
import com.dorlario.mysogo.ui.invite.InviteFriendsPresenter;
import com.dorlario.mysogo.ui.invite.InviteFriendsPresenter_MembersInjector;
import com.dorlario.mysogo.ui.jewelbox.JewelBoxPresenter;
import com.dorlario.mysogo.ui.jewelbox.JewelBoxPresenter_MembersInjector;
import com.dorlario.mysogo.ui.jewelbox.details.BoxDetailsPresenter;
import com.dorlario.mysogo.ui.jewelbox.details.BoxDetailsPresenter_MembersInjector;
import com.dorlario.mysogo.ui.jewelbox.transfer.TransferOwnershipPresenter;
import com.dorlario.mysogo.ui.jewelbox.transfer.TransferOwnershipPresenter_MembersInjector;
import com.dorlario.mysogo.ui.map.FloorMapPresenter;
import com.dorlario.mysogo.ui.map.FloorMapPresenter_MembersInjector;
import com.dorlario.mysogo.ui.myrewards.MyRewardsPresenter;
import com.dorlario.mysogo.ui.myrewards.MyRewardsPresenter_MembersInjector;
import com.dorlario.mysogo.ui.myrewards.detail.MyRewardDetailsPresenter;
import com.dorlario.mysogo.ui.myrewards.detail.MyRewardDetailsPresenter_MembersInjector;
import com.dorlario.mysogo.ui.news.NewsPresenter;
import com.dorlario.mysogo.ui.news.NewsPresenter_MembersInjector;
import com.dorlario.mysogo.ui.news.detail.NewsDetailPresenter;
import com.dorlario.mysogo.ui.news.detail.NewsDetailPresenter_MembersInjector;
import com.dorlario.mysogo.ui.notification.NotificationPresenter;
import com.dorlario.mysogo.ui.notification.NotificationPresenter_MembersInjector;
import com.dorlario.mysogo.ui.notification.global.GlobalInboxPresenter;
import com.dorlario.mysogo.ui.notification.global.GlobalInboxPresenter_MembersInjector;
import com.dorlario.mysogo.ui.notification.privateInbox.PrivateInboxPresenter;
import com.dorlario.mysogo.ui.notification.privateInbox.PrivateInboxPresenter_MembersInjector;
import com.dorlario.mysogo.ui.profile.edit.ProfileEditPresenter;
import com.dorlario.mysogo.ui.profile.edit.ProfileEditPresenter_MembersInjector;
import com.dorlario.mysogo.ui.profile.edit.otp.OTPEditPresenter;
import com.dorlario.mysogo.ui.profile.edit.otp.OTPEditPresenter_MembersInjector;
import com.dorlario.mysogo.ui.profile.edit.phone.PhoneEditPresenter;
import com.dorlario.mysogo.ui.profile.edit.phone.PhoneEditPresenter_MembersInjector;
import com.dorlario.mysogo.ui.profile.password.ProfilePasswordPresenter;
import com.dorlario.mysogo.ui.profile.password.ProfilePasswordPresenter_MembersInjector;
import com.dorlario.mysogo.ui.profile.view.ProfilePresenter;
import com.dorlario.mysogo.ui.profile.view.ProfilePresenter_MembersInjector;
import com.dorlario.mysogo.ui.reward.RewardPresenter;
import com.dorlario.mysogo.ui.reward.RewardPresenter_MembersInjector;
import com.dorlario.mysogo.ui.reward.detail.RewardDetailPresenter;
import com.dorlario.mysogo.ui.reward.detail.RewardDetailPresenter_MembersInjector;
import com.dorlario.mysogo.ui.rsvp.EventPresenter;
import com.dorlario.mysogo.ui.rsvp.EventPresenter_MembersInjector;
import com.dorlario.mysogo.ui.rsvp.detail.EventDetailPresenter;
import com.dorlario.mysogo.ui.rsvp.detail.EventDetailPresenter_MembersInjector;
import com.dorlario.mysogo.ui.scan.check.ScanCheckPresenter;
import com.dorlario.mysogo.ui.scan.check.ScanCheckPresenter_MembersInjector;
import com.dorlario.mysogo.ui.scan.confirm.ScanConfirmPresenter;
import com.dorlario.mysogo.ui.scan.confirm.ScanConfirmPresenter_MembersInjector;
import com.dorlario.mysogo.ui.scan.detail.ScanDetailPresenter;
import com.dorlario.mysogo.ui.scan.detail.ScanDetailPresenter_MembersInjector;
import com.dorlario.mysogo.ui.scan.manualcrop.ManualCropPresenter;
import com.dorlario.mysogo.ui.settings.SettingsPresenter;
import com.dorlario.mysogo.ui.settings.SettingsPresenter_MembersInjector;
import com.dorlario.mysogo.ui.support.general.SupportPresenter;
import com.dorlario.mysogo.ui.support.general.SupportPresenter_MembersInjector;
import com.dorlario.mysogo.ui.support.technical.TechnicalPresenter;
import com.dorlario.mysogo.ui.support.technical.TechnicalPresenter_MembersInjector;
import com.dorlario.mysogo.ui.transaction.TransactionPresenter;
import com.dorlario.mysogo.ui.transaction.TransactionPresenter_MembersInjector;
import com.dorlario.mysogo.ui.wallet.WalletPresenter;
import com.dorlario.mysogo.ui.wallet.WalletPresenter_MembersInjector;
import com.dorlario.mysogo.ui.wallet.detail.WalletDetailPresenter;
import com.dorlario.mysogo.ui.wallet.detail.WalletDetailPresenter_MembersInjector;
import com.dorlario.mysogo.ui.wallet.multiwallet.MultiWalletPresenter;
import com.dorlario.mysogo.ui.wallet.multiwallet.MultiWalletPresenter_MembersInjector;
import com.dorlario.mysogo.ui.wview.WebContentPresenter;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Implements PresenterInjector by field injection. Presenters are created elsewhere and passed in
 * after construction, so this class never creates a presenter; it only fills in the API dependency
 * on the object it is given.
 */
public final class DaggerPresenterInjector implements PresenterInjector {
  /**
   * Memoized source of the HTTP client. It is held as a field so that the API provider built in
   * initialize reads from this same instance rather than from a fresh factory, which keeps one
   * client per injector.
   */
  private Provider<OkHttpClient> providesOkHttpClientProvider;

  /**
   * Memoized source of the SogoAPI that every private inject helper reads. The first get() builds
   * the client and then the API, and later calls return the cached object.
   */
  private Provider<SogoAPI> providesAppApiProvider;

  /**
   * Private so that the only way in is Builder.build, which has already rejected a missing
   * NetworkModule or BaseView. initialize can therefore read builder.networkModule without a null
   * check.
   */
  private DaggerPresenterInjector(Builder builder) {
    initialize(builder);
  }

  /**
   * Returns a fresh, empty Builder on each call. Nothing is shared between builders, so two
   * injectors built from two builders hold separate clients and APIs.
   */
  public static PresenterInjector.Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here: the client provider must be assigned before the API provider is created,
   * because the API factory receives the current value of providesOkHttpClientProvider. If the two
   * statements were swapped, the factory would be handed null instead of a provider, and the first
   * API request would fail when it tried to get the client.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // DoubleCheck.provider wraps the factory so that the NetworkModule method runs at most once
    // per injector, on the first get(). It locks so that concurrent first calls still see one
    // client. No network object is built at this point, only the wrappers.
    this.providesOkHttpClientProvider =
        DoubleCheck.provider(
            NetworkModule_ProvidesOkHttpClientFactory.create(builder.networkModule));

    // The API factory captures both the module and the memoized client provider, so the first
    // providesAppApiProvider.get() builds the client and then the API, in that order. The outer
    // DoubleCheck caches the result, so later presenters receive that same API object.
    this.providesAppApiProvider =
        DoubleCheck.provider(
            NetworkModule_ProvidesAppApiFactory.create(
                builder.networkModule, providesOkHttpClientProvider));
  }

  /**
   * Each public inject method is a thin adapter from the interface name to the matching private
   * helper. The helper's return value is discarded because injection changes the passed presenter
   * in place. No null check is done here; the presenter is handed on as given.
   */
  @Override
  public void injectLogin(LoginPresenter presenter) {
    injectLoginPresenter(presenter);
  }

  @Override
  public void injectPhoneEdit(PhoneEditPresenter presenter) {
    injectPhoneEditPresenter(presenter);
  }

  /**
   * The interface name and the helper name differ (OTPVerify versus OTPPresenter) because the
   * mapping goes by parameter type. A new screen needs a method in PresenterInjector, an override
   * here and a private helper.
   */
  @Override
  public void injectOTPVerify(OTPPresenter presenter) {
    injectOTPPresenter(presenter);
  }

  /**
   * OTPEditPresenter is a different type from the registration OTPPresenter above and has its own
   * MembersInjector, but both receive the same API object.
   */
  @Override
  public void injectOTPEdit(OTPEditPresenter presenter) {
    injectOTPEditPresenter(presenter);
  }

  @Override
  public void injectSelection(SelectionPresenter presenter) {
    injectSelectionPresenter(presenter);
  }

  @Override
  public void injectPassword(PasswordPresenter presenter) {
    injectPasswordPresenter(presenter);
  }

  @Override
  public void injectAccountInfo(AccountInfoPresenter presenter) {
    injectAccountInfoPresenter(presenter);
  }

  @Override
  public void injectSecurityInfo(SecurityInfoPresenter presenter) {
    injectSecurityInfoPresenter(presenter);
  }

  @Override
  public void injectCompleteProfile(CompleteProfilePresenter presenter) {
    injectCompleteProfilePresenter(presenter);
  }

  /**
   * injectNationality receives a HeritagePresenter; the method name and the presenter type do not
   * match, so when tracing this screen, search by type rather than by name.
   */
  @Override
  public void injectNationality(HeritagePresenter presenter) {
    injectHeritagePresenter(presenter);
  }

  @Override
  public void injectDates(DatesPresenter presenter) {
    injectDatesPresenter(presenter);
  }

  @Override
  public void injectHome(HomePresenter presenter) {
    injectHomePresenter(presenter);
  }

  @Override
  public void injectProfile(ProfilePresenter presenter) {
    injectProfilePresenter(presenter);
  }

  @Override
  public void injectReward(RewardPresenter presenter) {
    injectRewardPresenter(presenter);
  }

  @Override
  public void injectRewardDetail(RewardDetailPresenter presenter) {
    injectRewardDetailPresenter(presenter);
  }

  @Override
  public void injectNewsDetail(NewsDetailPresenter presenter) {
    injectNewsDetailPresenter(presenter);
  }

  @Override
  public void injectDirectoryDetail(DirectoryDetailPresenter presenter) {
    injectDirectoryDetailPresenter(presenter);
  }

  @Override
  public void injectEvent(EventPresenter presenter) {
    injectEventPresenter(presenter);
  }

  @Override
  public void injectEventDetail(EventDetailPresenter presenter) {
    injectEventDetailPresenter(presenter);
  }

  @Override
  public void injectWallet(WalletPresenter presenter) {
    injectWalletPresenter(presenter);
  }

  @Override
  public void injectJewelBox(JewelBoxPresenter presenter) {
    injectJewelBoxPresenter(presenter);
  }

  @Override
  public void injectMyRewards(MyRewardsPresenter presenter) {
    injectMyRewardsPresenter(presenter);
  }

  @Override
  public void injectMyRewardDetails(MyRewardDetailsPresenter presenter) {
    injectMyRewardDetailsPresenter(presenter);
  }

  @Override
  public void injectMultiWallet(MultiWalletPresenter presenter) {
    injectMultiWalletPresenter(presenter);
  }

  @Override
  public void injectWalletDetail(WalletDetailPresenter presenter) {
    injectWalletDetailPresenter(presenter);
  }

  @Override
  public void injectNews(NewsPresenter presenter) {
    injectNewsPresenter(presenter);
  }

  @Override
  public void injectDirectory(DirectoryPresenter presenter) {
    injectDirectoryPresenter(presenter);
  }

  @Override
  public void injectRegister(RegisterPresenter presenter) {

  }

  /**
   * Splash and authentication presenters receive the same shared API as the other screens. If the
   * splash presenter is the first one injected, its injection is the call that builds the
   * OkHttpClient and the SogoAPI.
   */
  @Override
  public void injectSplash(SplashPresenter presenter) {
    injectSplashPresenter(presenter);
  }

  @Override
  public void injectAuthentication(AuthenticationPresenter presenter) {
    injectAuthenticationPresenter(presenter);
  }

  @Override
  public void injectScanDetail(ScanDetailPresenter presenter) {
    injectScanDetailPresenter(presenter);
  }

  @Override
  public void injectProfileEdit(ProfileEditPresenter presenter) {
    injectProfileEditPresenter(presenter);
  }

  /**
   * Maps ProfileChangePassword to ProfilePasswordPresenter, which is distinct from the
   * registration PasswordPresenter handled by injectPassword; both still end up holding the same
   * API reference.
   */
  @Override
  public void injectProfileChangePassword(ProfilePasswordPresenter presenter) {
    injectProfilePasswordPresenter(presenter);
  }

  @Override
  public void injectSupport(SupportPresenter presenter) {
    injectSupportPresenter(presenter);
  }

  @Override
  public void injectTechnical(TechnicalPresenter presenter) {
    injectTechnicalPresenter(presenter);
  }

  @Override
  public void injectTransaction(TransactionPresenter presenter) {
    injectTransactionPresenter(presenter);
  }

  @Override
  public void injectSettings(SettingsPresenter presenter) {
    injectSettingsPresenter(presenter);
  }

  @Override
  public void injectWebSettings(WebContentPresenter presenter) {

  }

  @Override
  public void injectScanConfirm(ScanConfirmPresenter presenter) {
    injectScanConfirmPresenter(presenter);
  }

  @Override
  public void injectFloorMap(FloorMapPresenter presenter) {
    injectFloorMapPresenter(presenter);
  }

  /**
   * LoginInvitePresenter, from the invite-login flow, is separate from InviteFriendsPresenter
   * further down, and each has its own override and helper.
   */
  @Override
  public void injectLoginInvite(LoginInvitePresenter presenter) {
    injectLoginInvitePresenter(presenter);
  }

  @Override
  public void injectBoxDetails(BoxDetailsPresenter presenter) {
    injectBoxDetailsPresenter(presenter);
  }

  @Override
  public void injectTransferOwnership(TransferOwnershipPresenter presenter) {
    injectTransferOwnershipPresenter(presenter);
  }

  /**
   * The notification, private inbox and global inbox presenters are injected independently. They
   * share the API instance, but nothing else passes between them here.
   */
  @Override
  public void injectNotification(NotificationPresenter presenter) {
    injectNotificationPresenter(presenter);
  }

  @Override
  public void injectPrivateInbox(PrivateInboxPresenter presenter) {
    injectPrivateInboxPresenter(presenter);
  }

  @Override
  public void injectGlobalInbox(GlobalInboxPresenter presenter) {
    injectGlobalInboxPresenter(presenter);
  }

  @Override
  public void injectScanCheck(ScanCheckPresenter presenter) {
    injectScanCheckPresenter(presenter);
  }

  @Override
  public void injectFacility(FacilityPresenter presenter) {
    injectFacilityPresenter(presenter);
  }

  @Override
  public void injectFacilityDetails(FacilityDetailPresenter presenter) {
    injectFacilityDetailPresenter(presenter);
  }

  @Override
  public void injectDailyReward(DailyRewardPresenter presenter) {
    injectDailyRewardPresenter(presenter);
  }

  @Override
  public void injectInviteFriends(InviteFriendsPresenter presenter) {
    injectInviteFriendsPresenter(presenter);
  }

  @Override
  public void injectManualCrop(ManualCropPresenter presenter) {

  }

  /**
   * Every private helper follows this shape: fetch the API from the memoized provider, hand it
   * with the presenter to that type's MembersInjector, and return the same presenter. get() runs
   * on each injection but returns the cached object after the first, so injecting ten presenters
   * creates one SogoAPI and one OkHttpClient.
   */
  private LoginPresenter injectLoginPresenter(LoginPresenter instance) {
    LoginPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private PhoneEditPresenter injectPhoneEditPresenter(PhoneEditPresenter instance) {
    PhoneEditPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private OTPPresenter injectOTPPresenter(OTPPresenter instance) {
    OTPPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private OTPEditPresenter injectOTPEditPresenter(OTPEditPresenter instance) {
    OTPEditPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private SelectionPresenter injectSelectionPresenter(SelectionPresenter instance) {
    SelectionPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private PasswordPresenter injectPasswordPresenter(PasswordPresenter instance) {
    PasswordPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private AccountInfoPresenter injectAccountInfoPresenter(AccountInfoPresenter instance) {
    AccountInfoPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private SecurityInfoPresenter injectSecurityInfoPresenter(SecurityInfoPresenter instance) {
    SecurityInfoPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private CompleteProfilePresenter injectCompleteProfilePresenter(CompleteProfilePresenter instance) {
    CompleteProfilePresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  /**
   * Reached through injectNationality in the public interface, but named after the presenter type
   * here.
   */
  private HeritagePresenter injectHeritagePresenter(HeritagePresenter instance) {
    HeritagePresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private DatesPresenter injectDatesPresenter(DatesPresenter instance) {
    DatesPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private HomePresenter injectHomePresenter(HomePresenter instance) {
    HomePresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private ProfilePresenter injectProfilePresenter(ProfilePresenter instance) {
    ProfilePresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private RewardPresenter injectRewardPresenter(RewardPresenter instance) {
    RewardPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private RewardDetailPresenter injectRewardDetailPresenter(RewardDetailPresenter instance) {
    RewardDetailPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private NewsDetailPresenter injectNewsDetailPresenter(NewsDetailPresenter instance) {
    NewsDetailPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private DirectoryDetailPresenter injectDirectoryDetailPresenter(DirectoryDetailPresenter instance) {
    DirectoryDetailPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private EventPresenter injectEventPresenter(EventPresenter instance) {
    EventPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private EventDetailPresenter injectEventDetailPresenter(EventDetailPresenter instance) {
    EventDetailPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  /**
   * The wallet, multi-wallet and wallet-detail helpers each pass the same SogoAPI reference, so
   * these screens hold one shared object rather than copies.
   */
  private WalletPresenter injectWalletPresenter(WalletPresenter instance) {
    WalletPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private JewelBoxPresenter injectJewelBoxPresenter(JewelBoxPresenter instance) {
    JewelBoxPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private MyRewardsPresenter injectMyRewardsPresenter(MyRewardsPresenter instance) {
    MyRewardsPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private MyRewardDetailsPresenter injectMyRewardDetailsPresenter(MyRewardDetailsPresenter instance) {
    MyRewardDetailsPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private MultiWalletPresenter injectMultiWalletPresenter(MultiWalletPresenter instance) {
    MultiWalletPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private WalletDetailPresenter injectWalletDetailPresenter(WalletDetailPresenter instance) {
    WalletDetailPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private NewsPresenter injectNewsPresenter(NewsPresenter instance) {
    NewsPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private DirectoryPresenter injectDirectoryPresenter(DirectoryPresenter instance) {
    DirectoryPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private SplashPresenter injectSplashPresenter(SplashPresenter instance) {
    SplashPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private AuthenticationPresenter injectAuthenticationPresenter(AuthenticationPresenter instance) {
    AuthenticationPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private ScanDetailPresenter injectScanDetailPresenter(ScanDetailPresenter instance) {
    ScanDetailPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private ProfileEditPresenter injectProfileEditPresenter(ProfileEditPresenter instance) {
    ProfileEditPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private ProfilePasswordPresenter injectProfilePasswordPresenter(ProfilePasswordPresenter instance) {
    ProfilePasswordPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private SupportPresenter injectSupportPresenter(SupportPresenter instance) {
    SupportPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private TechnicalPresenter injectTechnicalPresenter(TechnicalPresenter instance) {
    TechnicalPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private TransactionPresenter injectTransactionPresenter(TransactionPresenter instance) {
    TransactionPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private SettingsPresenter injectSettingsPresenter(SettingsPresenter instance) {
    SettingsPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private ScanConfirmPresenter injectScanConfirmPresenter(ScanConfirmPresenter instance) {
    ScanConfirmPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private FloorMapPresenter injectFloorMapPresenter(FloorMapPresenter instance) {
    FloorMapPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private LoginInvitePresenter injectLoginInvitePresenter(LoginInvitePresenter instance) {
    LoginInvitePresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private BoxDetailsPresenter injectBoxDetailsPresenter(BoxDetailsPresenter instance) {
    BoxDetailsPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private TransferOwnershipPresenter injectTransferOwnershipPresenter(TransferOwnershipPresenter instance) {
    TransferOwnershipPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private NotificationPresenter injectNotificationPresenter(NotificationPresenter instance) {
    NotificationPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private PrivateInboxPresenter injectPrivateInboxPresenter(PrivateInboxPresenter instance) {
    PrivateInboxPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private GlobalInboxPresenter injectGlobalInboxPresenter(GlobalInboxPresenter instance) {
    GlobalInboxPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private ScanCheckPresenter injectScanCheckPresenter(ScanCheckPresenter instance) {
    ScanCheckPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private FacilityPresenter injectFacilityPresenter(FacilityPresenter instance) {
    FacilityPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private FacilityDetailPresenter injectFacilityDetailPresenter(FacilityDetailPresenter instance) {
    FacilityDetailPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  /**
   * Like every helper, this one returns the presenter only for chaining; its caller ignores the
   * value.
   */
  private DailyRewardPresenter injectDailyRewardPresenter(DailyRewardPresenter instance) {
    DailyRewardPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  private InviteFriendsPresenter injectInviteFriendsPresenter(InviteFriendsPresenter instance) {
    InviteFriendsPresenter_MembersInjector.injectAtriaAPI(instance, providesAppApiProvider.get());
    return instance;
  }

  /**
   * Collects the inputs for one injector. The constructor is private, so builder() is the only way
   * to obtain one.
   */
  private static final class Builder implements PresenterInjector.Builder {
    /**
     * Required. Its methods are the factories behind the client and API providers, so it is the
     * input that initialize reads.
     */
    private NetworkModule networkModule;

    /**
     * Required at build time; null is rejected both by the setter and by build().
     */
    private BaseView baseView;

    private Builder() {}

    /**
     * Validates before constructing. For example, calling networkModule(m) but never baseView(...)
     * makes build() throw IllegalStateException naming BaseView, and no providers are created.
     * Because of the check order, a builder missing both reports NetworkModule first.
     */
    public PresenterInjector build() {
      if (networkModule == null) {
        throw new IllegalStateException(NetworkModule.class.getCanonicalName() + " must be set");
      }
      if (baseView == null) {
        throw new IllegalStateException(BaseView.class.getCanonicalName() + " must be set");
      }
      return new DaggerPresenterInjector(this);
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException on null, so a null module fails at
     * this call rather than later in build(). The method returns this for chaining, and a second
     * call replaces the earlier module.
     */
    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public Builder contextModule(ContextModule contextModule) {
      return this;
    }

    /**
     * Same null rule as networkModule; if it is set twice, the last value is kept.
     */
    public Builder baseView(BaseView baseView) {
      this.baseView = Preconditions.checkNotNull(baseView);
      return this;
    }
  }
}
