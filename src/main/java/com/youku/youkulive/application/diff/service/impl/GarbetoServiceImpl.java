/*
 * Acts as a lazily created singleton registry that maps service interfaces to implementation
 * objects for this application. The private constructor builds one implementation object per
 * interface and stores it in a static map keyed by the interface's fully qualified class name.
 * instance() runs that constructor on its first call, under a class lock, and hands back the
 * object typed as the LaifengService base. Callers then pass an interface Class to getServiceImpl.
 * For registered keys it returns the shared stored object. For anything else it reflectively
 * constructs the requested class itself, or returns null when that fails. Because getServiceImpl
 * is reached only through the object instance() creates, the map has been filled before any lookup
 * on it.
 */
package com.youku.youkulive.application.diff.service.impl;

import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.service.diff.IBaseCookieProvider;
import com.youku.laifeng.baselib.service.diff.IBaseListStateViewFragment;
import com.youku.laifeng.baselib.service.diff.IBaseWidgetDiff;
import com.youku.laifeng.baselib.service.diff.ILfJavaScriptMethod;
import com.youku.laifeng.lib.diff.service.adhoc.IAdHocExperiment;
import com.youku.laifeng.lib.diff.service.ut.IUTService;
import com.youku.laifeng.lib.diff.service.adhoc.IAdHocStatistics;
import com.youku.laifeng.lib.diff.service.application.IApplication;
import com.youku.laifeng.lib.diff.service.common.ILogin;
import com.youku.laifeng.lib.diff.service.common.IShare;
import com.youku.laifeng.lib.diff.service.giftshowwidget.IGiftPanel;
import com.youku.laifeng.lib.diff.service.giftshowwidget.ILuckMoneyPacketActivity4ViewerV2;
import com.youku.laifeng.lib.diff.service.giftshowwidget.ILuckMoneyPacketActivityV2;
import com.youku.laifeng.lib.diff.service.giftshowwidget.IRedPacketRecordActivity4ViewerV2;
import com.youku.laifeng.lib.diff.service.giftshowwidget.IRedPacketRecordActivityV2;
import com.youku.laifeng.lib.diff.service.giftshowwidget.ISendRedPacketActivityV3;
import com.youku.laifeng.lib.diff.service.hosts.IPayAdapter;
import com.youku.laifeng.lib.diff.service.imareawidget.IChatBox;
import com.youku.laifeng.lib.diff.service.imareawidget.IChatBoxContent;
import com.youku.laifeng.lib.diff.service.imareawidget.IEditBox;
import com.youku.laifeng.lib.diff.service.livehouse.IActorLiveHouseActivity;
import com.youku.laifeng.lib.diff.service.livehouse.IImageSelectorActivity;
import com.youku.laifeng.lib.diff.service.livehouse.IPublishFragment;
import com.youku.laifeng.lib.diff.service.livehouse.IShowActorFragment;
import com.youku.laifeng.lib.diff.service.livehouse.IShowViewerFragment;
import com.youku.laifeng.lib.diff.service.livehouse.IViewerLiveHouseActivity;
import com.youku.laifeng.lib.diff.service.liveroomcommonwidget.IActorListFragment;
import com.youku.laifeng.lib.diff.service.liveroomcommonwidget.IAdBannerView;
import com.youku.laifeng.lib.diff.service.liveroomcommonwidget.IBroadcastEndInfoView;
import com.youku.laifeng.lib.diff.service.liveroomcommonwidget.IMultiBroadcastTopBar;
import com.youku.laifeng.lib.diff.service.liveroomcommonwidget.IVoteOptionAdapter;
import com.youku.laifeng.lib.diff.service.liveroomcommonwidget.IRoomReportActivity;
import com.youku.laifeng.lib.diff.service.liveroomcommonwidget.ISopCastInfoForViewerView;
import com.youku.laifeng.lib.diff.service.liveroomcommonwidget.IWatcherView;
import com.youku.laifeng.lib.diff.service.lobby.home.ILobbyHomeFragment;
import com.youku.laifeng.lib.diff.service.lobby.home.ILobbyShortVideoFragment;
import com.youku.laifeng.lib.diff.service.login.ILoginActivity;
import com.youku.laifeng.lib.diff.service.messagesupport.IInputBoxView;
import com.youku.laifeng.lib.diff.service.messagewidget.IDynamicMessageListActivity;
import com.youku.laifeng.lib.diff.service.messagewidget.ILobbyUserMessageFragment;
import com.youku.laifeng.lib.diff.service.messagewidget.IUserMessageCenterContentActivity2;
import com.youku.laifeng.lib.diff.service.mobclick.IMobclickAgent;
import com.youku.laifeng.lib.diff.service.multibroadcast.IMultiBroadcastActivity;
import com.youku.laifeng.lib.diff.service.recharge.IReChargeCatalogueConfirmActivity;
import com.youku.laifeng.lib.diff.service.recharge.IReChargeResultActivity;
import com.youku.laifeng.lib.diff.service.recharge.IRechargeActivity;
import com.youku.laifeng.lib.diff.service.recharge.IRechargeItem;
import com.youku.laifeng.lib.diff.service.recharge.IWeixinInstallNewActivity;
import com.youku.laifeng.lib.diff.service.replayroom.IMultiBroadcastReplayActivity;
import com.youku.laifeng.lib.diff.service.replayroom.IReplayActivity;
import com.youku.laifeng.lib.diff.service.someonepagewidget.IDynamicAtlasFragmentNew;
import com.youku.laifeng.lib.diff.service.someonepagewidget.IDynamicListFragmentNew;
import com.youku.laifeng.lib.diff.service.someonepagewidget.IPriewShowsActivity;
import com.youku.laifeng.lib.diff.service.someonepagewidget.IPublicNumberDataActivity;
import com.youku.laifeng.lib.diff.service.someonepagewidget.IPublicNumberPageActivity;
import com.youku.laifeng.lib.diff.service.someonepagewidget.IRoomDynamicAdapterNew;
import com.youku.laifeng.lib.diff.service.someonepagewidget.IUserPageActivity;
import com.youku.laifeng.lib.diff.service.ugcattention.IAnchorView;
import com.youku.laifeng.lib.diff.service.ugcattention.IAttRcmProxy;
import com.youku.laifeng.lib.diff.service.ugcattention.IRecommendAttFragment;
import com.youku.laifeng.lib.diff.service.ugcattention.IRecommendAttMoreActivity;
import com.youku.laifeng.lib.diff.service.ugcattention.IUgcStatistics;
import com.youku.laifeng.lib.diff.service.ugcwidget.ICameraPhotoPreviewViewerActivity;
import com.youku.laifeng.lib.diff.service.ugcwidget.IPhotoViewerActivity2;
import com.youku.laifeng.lib.diff.service.ugcwidget.IUGCPubMultiPictureActivity2;
import com.youku.laifeng.lib.diff.service.usercard.INewUserCardActivity;
import com.youku.laifeng.lib.diff.service.usercard.INewUserCardFragment;
import com.youku.laifeng.lib.diff.service.usercard.IOwnerUserCardDialog;
import com.youku.laifeng.lib.diff.service.usercard.IRankListUserCardDialog;
import com.youku.laifeng.lib.diff.service.usercard.IUserRightAndAuthority;
import com.youku.laifeng.lib.diff.service.usercontentwidget.IMineActivityMethod;
import com.youku.laifeng.lib.diff.service.usercontentwidget.IMineRongCloud;
import com.youku.laifeng.lib.diff.service.usercontentwidget.IMineShareRelease;
import com.youku.laifeng.lib.diff.service.usercontentwidget.IMyAttentionActivity;
import com.youku.laifeng.lib.diff.service.usercontentwidget.IMyAttentionListAdapter;
import com.youku.laifeng.lib.diff.service.usercontentwidget.IMyFansActivity;
import com.youku.laifeng.lib.diff.service.usercontentwidget.IMyVisitHistoryActivity;
import com.youku.laifeng.lib.diff.service.usercontentwidget.IUserContentFragment;
import com.youku.laifeng.lib.diff.service.usercontentwidget.IUserSetupActivity;
import com.youku.laifeng.module.recharge.IPayAdapterImpl;
import com.youku.youkulive.application.diff.service.impl.adhoc.AdHocExperimentImpl;
import com.youku.youkulive.application.diff.service.impl.adhoc.AdHocStatisticsImpl;
import com.youku.youkulive.application.diff.service.impl.application.IApplicationImpl;
import com.youku.youkulive.application.diff.service.impl.ut.IUTServiceImpl;
import com.youku.youkulive.application.diff.service.impl.basewidget.IBaseWidgetDiffImpl;
import com.youku.youkulive.application.diff.service.impl.basewidget.ILfJavaScriptMethodImpl;
import com.youku.youkulive.application.diff.service.impl.common.ILoginImpl;
import com.youku.youkulive.application.diff.service.impl.common.IShareImpl;
import com.youku.youkulive.application.diff.service.impl.giftshowwidget.IGiftPanelImpl;
import com.youku.youkulive.application.diff.service.impl.giftshowwidget.ILuckMoneyPacketActivity4ViewerV2Impl;
import com.youku.youkulive.application.diff.service.impl.giftshowwidget.ILuckMoneyPacketActivityV2Impl;
import com.youku.youkulive.application.diff.service.impl.giftshowwidget.IRedPacketRecordActivity4ViewerV2Impl;
import com.youku.youkulive.application.diff.service.impl.giftshowwidget.IRedPacketRecordActivityV2Impl;
import com.youku.youkulive.application.diff.service.impl.giftshowwidget.ISendRedPacketActivityV3Impl;
import com.youku.youkulive.application.diff.service.impl.home.ILobbyHomeFragmentImpl;
import com.youku.youkulive.application.diff.service.impl.home.ILobbyShortVideoFragmentImpl;
import com.youku.youkulive.application.diff.service.impl.imareawidget.IChatBoxContentImpl;
import com.youku.youkulive.application.diff.service.impl.imareawidget.IChatBoxImpl;
import com.youku.youkulive.application.diff.service.impl.imareawidget.IEditBoxImpl;
import com.youku.youkulive.application.diff.service.impl.liveroom.livehouse.IActorLiveHouseActivityImpl;
import com.youku.youkulive.application.diff.service.impl.liveroom.livehouse.IImageSelectorActivityImpl;
import com.youku.youkulive.application.diff.service.impl.liveroom.livehouse.IPublishFragmentImpl;
import com.youku.youkulive.application.diff.service.impl.liveroom.livehouse.IShowActorFragmentImpl;
import com.youku.youkulive.application.diff.service.impl.liveroom.livehouse.IShowViewerFragmentImpl;
import com.youku.youkulive.application.diff.service.impl.liveroom.livehouse.IViewerLiveHouseActivityImpl;
import com.youku.youkulive.application.diff.service.impl.liveroom.multibroadcast.IMultiBroadcastActivityImpl;
import com.youku.youkulive.application.diff.service.impl.liveroomcommonwidget.IActorListFragmentImpl;
import com.youku.youkulive.application.diff.service.impl.liveroomcommonwidget.IAdBannerViewImpl;
import com.youku.youkulive.application.diff.service.impl.liveroomcommonwidget.IBroadcastEndInfoViewImpl;
import com.youku.youkulive.application.diff.service.impl.liveroomcommonwidget.IMultiBroadcastTopBarImpl;
import com.youku.youkulive.application.diff.service.impl.liveroomcommonwidget.IVoteOptionAdapterImpl;
import com.youku.youkulive.application.diff.service.impl.liveroomcommonwidget.IRoomReportActivityImpl;
import com.youku.youkulive.application.diff.service.impl.liveroomcommonwidget.ISopCastInfoForViewerViewImpl;
import com.youku.youkulive.application.diff.service.impl.liveroomcommonwidget.IWatcherViewImpl;
import com.youku.youkulive.application.diff.service.impl.login.IBaseCookieProviderImpl;
import com.youku.youkulive.application.diff.service.impl.login.ILoginActivityImpl;
import com.youku.youkulive.application.diff.service.impl.messagesupport.IInputBoxViewImpl;
import com.youku.youkulive.application.diff.service.impl.messagewidget.IBaseListStateViewFragmentImpl;
import com.youku.youkulive.application.diff.service.impl.messagewidget.IDynamicMessageListActivityImpl;
import com.youku.youkulive.application.diff.service.impl.messagewidget.ILobbyUserMessageFragmentImpl;
import com.youku.youkulive.application.diff.service.impl.messagewidget.IUserMessageCenterContentActivity2Impl;
import com.youku.youkulive.application.diff.service.impl.mobclick.IMobclickAgentImpl;
import com.youku.youkulive.application.diff.service.impl.recharge.IReChargeCatalogueConfirmActivityImpl;
import com.youku.youkulive.application.diff.service.impl.recharge.IReChargeResultActivityImpl;
import com.youku.youkulive.application.diff.service.impl.recharge.IRechargeActivityImpl;
import com.youku.youkulive.application.diff.service.impl.recharge.IRechargeItemImpl;
import com.youku.youkulive.application.diff.service.impl.recharge.IWeixinInstallNewActivityImpl;
import com.youku.youkulive.application.diff.service.impl.replay.IMultiBroadcastReplayActivityImpl;
import com.youku.youkulive.application.diff.service.impl.replay.IReplayActivityImpl;
import com.youku.youkulive.application.diff.service.impl.someonepagewidget.IDynamicAtlasFragmentNewImpl;
import com.youku.youkulive.application.diff.service.impl.someonepagewidget.IDynamicListFragmentNewImpl;
import com.youku.youkulive.application.diff.service.impl.someonepagewidget.IPriewShowsActivityImpl;
import com.youku.youkulive.application.diff.service.impl.someonepagewidget.IPublicNumberDataActivityImpl;
import com.youku.youkulive.application.diff.service.impl.someonepagewidget.IPublicNumberPageActivityImpl;
import com.youku.youkulive.application.diff.service.impl.someonepagewidget.IRoomDynamicAdapterNewImpl;
import com.youku.youkulive.application.diff.service.impl.someonepagewidget.IUserPageActivityImpl;
import com.youku.youkulive.application.diff.service.impl.ugcattention.IAnchorViewImpl;
import com.youku.youkulive.application.diff.service.impl.ugcattention.IAttRcmProxyImpl;
import com.youku.youkulive.application.diff.service.impl.ugcattention.IRecommendAttFragmentImpl;
import com.youku.youkulive.application.diff.service.impl.ugcattention.IRecommendAttMoreActivityImpl;
import com.youku.youkulive.application.diff.service.impl.ugcattention.IUgcStatisticsImpl;
import com.youku.youkulive.application.diff.service.impl.ugcwidget.ICameraPhotoPreviewViewerActivityImpl;
import com.youku.youkulive.application.diff.service.impl.ugcwidget.IPhotoViewerActivity2Impl;
import com.youku.youkulive.application.diff.service.impl.ugcwidget.IUGCPubMultiPictureActivity2Impl;
import com.youku.youkulive.application.diff.service.impl.usercard.INewUserCardActivityImpl;
import com.youku.youkulive.application.diff.service.impl.usercard.INewUserCardFragmentImpl;
import com.youku.youkulive.application.diff.service.impl.usercard.IOwnerUserCardDialogImpl;
import com.youku.youkulive.application.diff.service.impl.usercard.IRankListUserCardDialogImpl;
import com.youku.youkulive.application.diff.service.impl.usercard.IUserRightAndAuthorityImpl;
import com.youku.youkulive.application.diff.service.impl.usercontentwidget.IMineActivityMethodImpl;
import com.youku.youkulive.application.diff.service.impl.usercontentwidget.IMineRongCloudImpl;
import com.youku.youkulive.application.diff.service.impl.usercontentwidget.IMineShareReleaseImpl;
import com.youku.youkulive.application.diff.service.impl.usercontentwidget.IMyAttentionActivityImpl;
import com.youku.youkulive.application.diff.service.impl.usercontentwidget.IMyAttentionListAdapterImpl;
import com.youku.youkulive.application.diff.service.impl.usercontentwidget.IMyFansActivityImpl;
import com.youku.youkulive.application.diff.service.impl.usercontentwidget.IMyVisitHistoryActivityImpl;
import com.youku.youkulive.application.diff.service.impl.usercontentwidget.IUserContentFragmentImpl;
import com.youku.youkulive.application.diff.service.impl.usercontentwidget.IUserSetupActivityImpl;

import java.util.HashMap;

/**
 * The private constructor keeps creation inside this class, so instance() is the only way to
 * obtain an object, and the static map below is filled by that call.
 */
public class GarbetoServiceImpl extends LaifengService {
	/**
	 * Every registered implementation is constructed eagerly here, so all their constructors run
	 * during the first instance() call, even for interfaces that are never looked up. If one of
	 * them throws, the exception leaves instance() without assigning the singleton. The entries
	 * put before the failure stay in the static map, and a later call runs this whole constructor
	 * again, overwriting those keys with new objects.
	 */
	private GarbetoServiceImpl() {
		// Keys come from getName() on the interface, the fully qualified binary name, so two
		// interfaces with the same simple name in different packages get distinct keys. A lookup
		// must pass the interface Class itself. Passing an Impl class misses the map and goes to
		// the reflective fallback in getServiceImpl, which builds a separate uncached object
		// instead of returning the one stored here.
		services.put(IUTService.class.getName(), new IUTServiceImpl());
		services.put(IBaseWidgetDiff.class.getName(), new IBaseWidgetDiffImpl());
		services.put(ILfJavaScriptMethod.class.getName(), new ILfJavaScriptMethodImpl());
		services.put(ILogin.class.getName(), new ILoginImpl());
		services.put(IShare.class.getName(), new IShareImpl());
		
		// Blank lines only separate groups visually; the map keeps no order. Because put replaces
		// the value on a repeated key, a later registration for the same interface would win over
		// an earlier one without any error.
		services.put(ILuckMoneyPacketActivity4ViewerV2.class.getName(), new ILuckMoneyPacketActivity4ViewerV2Impl());
		services.put(ILuckMoneyPacketActivityV2.class.getName(), new ILuckMoneyPacketActivityV2Impl());
		services.put(IRedPacketRecordActivity4ViewerV2.class.getName(), new IRedPacketRecordActivity4ViewerV2Impl());
		services.put(IRedPacketRecordActivityV2.class.getName(), new IRedPacketRecordActivityV2Impl());
		services.put(ISendRedPacketActivityV3.class.getName(), new ISendRedPacketActivityV3Impl());
		services.put(IGiftPanel.class.getName(), new IGiftPanelImpl());
		
		services.put(INewUserCardActivity.class.getName(), new INewUserCardActivityImpl());
		services.put(INewUserCardFragment.class.getName(), new INewUserCardFragmentImpl());
		services.put(IOwnerUserCardDialog.class.getName(), new IOwnerUserCardDialogImpl());
		services.put(IRankListUserCardDialog.class.getName(), new IRankListUserCardDialogImpl());

		// These entries pair interfaces and implementations from different package trees. Only the
		// key string matters to getServiceImpl, so moving an Impl class to another package needs
		// no change to lookups.
		services.put(IChatBoxContent.class.getName(), new IChatBoxContentImpl());
		services.put(IChatBox.class.getName(), new IChatBoxImpl());
		services.put(IWatcherView.class.getName(), new IWatcherViewImpl());
		services.put(IRoomReportActivity.class.getName(), new IRoomReportActivityImpl());
		services.put(IAdBannerView.class.getName(), new IAdBannerViewImpl());
		
		services.put(ISopCastInfoForViewerView.class.getName(), new ISopCastInfoForViewerViewImpl());
		services.put(IBroadcastEndInfoView.class.getName(), new IBroadcastEndInfoViewImpl());
		services.put(IActorListFragment.class.getName(), new IActorListFragmentImpl());
		services.put(IMultiBroadcastTopBar.class.getName(), new IMultiBroadcastTopBarImpl());
		services.put(IVoteOptionAdapter.class.getName(), new IVoteOptionAdapterImpl());
		
		services.put(IEditBox.class.getName(), new IEditBoxImpl());
		
		services.put(ICameraPhotoPreviewViewerActivity.class.getName(), new ICameraPhotoPreviewViewerActivityImpl());
		services.put(IPhotoViewerActivity2.class.getName(), new IPhotoViewerActivity2Impl());
		services.put(IUGCPubMultiPictureActivity2.class.getName(), new IUGCPubMultiPictureActivity2Impl());
		
		services.put(IDynamicMessageListActivity.class.getName(), new IDynamicMessageListActivityImpl());
		// The interface here comes from the base library package while its implementation sits
		// with the message widget implementations; the key is still just the interface name, so
		// callers in either library find the same object.
		services.put(IBaseListStateViewFragment.class.getName(), new IBaseListStateViewFragmentImpl());
		services.put(ILobbyUserMessageFragment.class.getName(), new ILobbyUserMessageFragmentImpl());
		services.put(IUserMessageCenterContentActivity2.class.getName(), new IUserMessageCenterContentActivity2Impl());
		
		services.put(IMyAttentionActivity.class.getName(), new IMyAttentionActivityImpl());
		services.put(IMyAttentionListAdapter.class.getName(), new IMyAttentionListAdapterImpl());
		services.put(IMyFansActivity.class.getName(), new IMyFansActivityImpl());
		services.put(IMineActivityMethod.class.getName(), new IMineActivityMethodImpl());
		services.put(IMyVisitHistoryActivity.class.getName(), new IMyVisitHistoryActivityImpl());
		services.put(IUserContentFragment.class.getName(), new IUserContentFragmentImpl());
		services.put(IUserSetupActivity.class.getName(), new IUserSetupActivityImpl());
		services.put(IMineShareRelease.class.getName(), new IMineShareReleaseImpl());
		services.put(IMineRongCloud.class.getName(), new IMineRongCloudImpl());
		
		// The value classes need not follow the interface-plus-Impl naming seen elsewhere. The
		// registry relies on the key alone, and the stored object is returned through an unchecked
		// cast, so the pairing written here is what decides what callers receive.
		services.put(IAdHocExperiment.class.getName(), new AdHocExperimentImpl());
		services.put(IAdHocStatistics.class.getName(), new AdHocStatisticsImpl());
		
		services.put(ILobbyHomeFragment.class.getName(), new ILobbyHomeFragmentImpl());
		services.put(ILobbyShortVideoFragment.class.getName(), new ILobbyShortVideoFragmentImpl());
		
		services.put(IInputBoxView.class.getName(), new IInputBoxViewImpl());
		
		services.put(IReplayActivity.class.getName(), new IReplayActivityImpl());
		services.put(IMultiBroadcastReplayActivity.class.getName(), new IMultiBroadcastReplayActivityImpl());
		
		services.put(IUserPageActivity.class.getName(), new IUserPageActivityImpl());
		
		services.put(IPriewShowsActivity.class.getName(), new IPriewShowsActivityImpl());
		services.put(IPublicNumberPageActivity.class.getName(), new IPublicNumberPageActivityImpl());
		
		services.put(IDynamicAtlasFragmentNew.class.getName(), new IDynamicAtlasFragmentNewImpl());
		services.put(IPublicNumberDataActivity.class.getName(), new IPublicNumberDataActivityImpl());
		services.put(IRoomDynamicAdapterNew.class.getName(), new IRoomDynamicAdapterNewImpl());
		services.put(IDynamicListFragmentNew.class.getName(), new IDynamicListFragmentNewImpl());
		
		services.put(IAnchorView.class.getName(), new IAnchorViewImpl());
		services.put(IAttRcmProxy.class.getName(), new IAttRcmProxyImpl());
		services.put(IRecommendAttFragment.class.getName(), new IRecommendAttFragmentImpl());
		services.put(IRecommendAttMoreActivity.class.getName(), new IRecommendAttMoreActivityImpl());
		services.put(IUgcStatistics.class.getName(), new IUgcStatisticsImpl());
		
		services.put(IMultiBroadcastActivity.class.getName(), new IMultiBroadcastActivityImpl());
		
		services.put(IMobclickAgent.class.getName(), new IMobclickAgentImpl());
		services.put(IShowActorFragment.class.getName(), new IShowActorFragmentImpl());
		services.put(IShowViewerFragment.class.getName(), new IShowViewerFragmentImpl());
		services.put(IViewerLiveHouseActivity.class.getName(), new IViewerLiveHouseActivityImpl());
		services.put(IActorLiveHouseActivity.class.getName(), new IActorLiveHouseActivityImpl());
		services.put(IImageSelectorActivity.class.getName(), new IImageSelectorActivityImpl());
		services.put(IPublishFragment.class.getName(), new IPublishFragmentImpl());

		// Like every other entry, these objects are created when the singleton is built and then
		// shared, so any state an implementation holds in its fields is seen by every caller that
		// looks up the same interface.
		services.put(IRechargeActivity.class.getName(), new IRechargeActivityImpl());
		services.put(IReChargeCatalogueConfirmActivity.class.getName(), new IReChargeCatalogueConfirmActivityImpl());
		services.put(IRechargeItem.class.getName(), new IRechargeItemImpl());
		services.put(IReChargeResultActivity.class.getName(), new IReChargeResultActivityImpl());
		services.put(IWeixinInstallNewActivity.class.getName(), new IWeixinInstallNewActivityImpl());

		services.put(IBaseCookieProvider.class.getName(), new IBaseCookieProviderImpl());
		services.put(ILoginActivity.class.getName(), new ILoginActivityImpl());
		services.put(IApplication.class.getName(), new IApplicationImpl());
		
		services.put(IUserRightAndAuthority.class.getName(), new IUserRightAndAuthorityImpl());
		// IPayAdapterImpl is imported from a module package rather than this application's impl
		// tree, yet it is constructed and stored the same way. Every IPayAdapter lookup therefore
		// receives this one object.
		services.put(IPayAdapter.class.getName(), new IPayAdapterImpl());
		

	}
	
	/**
	 * The first call builds the object and fills the service map. Later calls return the stored
	 * reference without touching the map.
	 */
	public static LaifengService instance() {
		// The outer null test lets every call after creation skip the lock entirely.
		if (instance == null) {
			// Locks on the class object, so any other code synchronizing on
			// GarbetoServiceImpl.class contends with first-time creation here.
			synchronized (GarbetoServiceImpl.class) {
				// The recheck under the lock is needed because another thread may have created the
				// singleton while this one waited to enter the block. Without it, a second
				// constructor run would replace every map entry with new objects, so callers that
				// looked up a service before and after would hold different instances.
				if (instance == null) {
					instance = new GarbetoServiceImpl();
				} 
			}
		}
		// The return type is the base class, so callers use the registry only through
		// LaifengService methods such as getServiceImpl.
		return instance;
	}
	
	/**
	 * The map is static, so its entries belong to the class rather than to the object. The
	 * constructor writes into it and getServiceImpl reads from it. Its initializer runs when the
	 * class is initialized, which happens before instance() can invoke the constructor. That is
	 * why the map already exists when the puts execute, even though it is declared below the
	 * constructor.
	 */
	private static HashMap<String, Object> services  = new HashMap<String, Object>();
	
	/**
	 * Looks up by clazz.getName(). A hit returns the same stored object on every call. A miss
	 * falls back to clazz.newInstance(), which gives a fresh, uncached object on each call for a
	 * concrete class with an accessible no-argument constructor. For an interface, an abstract
	 * class, or a class without such a constructor, newInstance throws InstantiationException, and
	 * an inaccessible constructor gives IllegalAccessException. Both are printed and null is
	 * returned, so asking for an unregistered interface yields null. A null clazz fails with
	 * NullPointerException at the first getName call.
	 */
	@Override
	public <T> T getServiceImpl(Class<T> clazz) {
		T service = null;
		if (services.containsKey(clazz.getName())) {
			// The cast is unchecked because T is erased, so a stored object that does not match
			// the requested type raises ClassCastException where the caller assigns or uses the
			// result, not here. Example: getServiceImpl(IShare.class) computes the key from
			// IShare.class.getName(), finds the entry put in the constructor, and returns that
			// IShareImpl object.
			service = (T)services.get(clazz.getName());
		} else {
			try {
				// Class.newInstance also passes through any exception the constructor itself
				// throws, including checked ones that the two catch blocks below do not name, so
				// such failures reach the caller instead of producing null.
				service = clazz.newInstance();
			} catch (InstantiationException e) {
				// Failures are only printed. service keeps its initial null, and that null is what
				// the method returns.
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		// Null comes back only when the reflective fallback failed, since every registered value
		// was created with new and newInstance never returns null on success.
		return service;
	}
}
