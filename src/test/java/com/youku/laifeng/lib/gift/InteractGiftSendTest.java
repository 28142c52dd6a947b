package com.youku.laifeng.lib.gift;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.lib.diff.service.common.ILogin;
import com.youku.laifeng.lib.diff.service.liveroomcommonwidget.IActorListFragment;
import com.youku.laifeng.lib.diff.service.liveroomcommonwidget.IBroadcastEndInfoView;
import com.youku.laifeng.lib.diff.service.liveroomcommonwidget.IMultiBroadcastTopBar;
import com.youku.laifeng.lib.diff.service.multibroadcast.IMultiBroadcastActivity;
import com.youku.laifeng.lib.gift.panel.bean.GiftInfoBean;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.ViewerRoomTestBase;
import com.youku.laifeng.module.room.multibroadcast.activity.MultiBroadcastActivity;
import com.youku.laifeng.pulltorefresh.PullToRefreshGridView;
import com.youku.youkulive.application.diff.service.impl.common.ILoginImpl;
import com.youku.youkulive.application.diff.service.impl.liveroom.multibroadcast.IMultiBroadcastActivityImpl;
import com.youku.youkulive.application.diff.service.impl.liveroomcommonwidget.IActorListFragmentImpl;
import com.youku.youkulive.application.diff.service.impl.liveroomcommonwidget.IBroadcastEndInfoViewImpl;
import com.youku.youkulive.application.diff.service.impl.liveroomcommonwidget.IMultiBroadcastTopBarImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.Store;

/**
 * In a multi-broadcast room's interact drawer the viewer picks an anchor and a gift and sends
 * it; the room's answer (GiftSendSuc) takes the price off the balance shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InteractGiftSendTest extends ViewerRoomTestBase {

    /**
     * The viewer's balance as read from the server before the room opens; expected balances are
     * derived from it.
     */
    private long coins;
    private Store.User viewer;
    private MultiBroadcastActivity room;

    /** Opens the room's interact drawer once it holds at least minGifts gifts, and picks the anchor. */
    private GridView openDrawerAndPickAnchor(int minGifts) throws Exception {
        // The room resolves these interfaces from the base class's service map, so they must be
        // registered before the activity is built.
        services.put(ILogin.class, new ILoginImpl());
        services.put(IMultiBroadcastActivity.class, new IMultiBroadcastActivityImpl());
        services.put(IMultiBroadcastTopBar.class, new IMultiBroadcastTopBarImpl());
        services.put(IActorListFragment.class, new IActorListFragmentImpl());
        services.put(IBroadcastEndInfoView.class, new IBroadcastEndInfoViewImpl());
        Store.User anchor = server.store().login("多人主播", null);
        viewer = server.store().login("观众小林", null);
        synchronized (server.store()) {
            // Type 9 matches the roomType=9 in the link, and showing makes the room live so the
            // drawer is offered.
            server.store().room(anchor.roomId).type = 9;
            server.store().room(anchor.roomId).showing = true;
            // Coins are read under the store lock because the server threads update users under
            // the same lock.
            coins = viewer.coins;
        }
        signIn(viewer);
        // The client starts from the server's balance, so a later deduction can be compared
        // exactly.
        UserInfo.getInstance().updateCoins(String.valueOf(coins));
        room = Robolectric.buildActivity(MultiBroadcastActivity.class,
                followLink("lf://room/" + anchor.roomId + "?roomType=9")).setup().get();

        // the drawer's gift panel comes with the room's info
        long end = System.currentTimeMillis() + 10000;
        // A single 10 s deadline covers both waits, and each round runs the looper for 50 ms so
        // that server answers get delivered.
        while (room.findViewById(R.id.lf_gsw_gridview) == null && System.currentTimeMillis() < end) {
            idleFor(50);
        }
        GridView grid = ((PullToRefreshGridView) room.findViewById(R.id.lf_gsw_gridview)).getRefreshableView();
        RecyclerView actors = (RecyclerView) room.findViewById(R.id.lf_gsw_recycleView);
        // The drawer is usable only once it lists at least minGifts gifts and the anchor list has
        // a row. After the deadline the test goes on and fails on later checks.
        while ((grid.getAdapter() == null || grid.getAdapter().getCount() < minGifts
                || actors.getAdapter().getItemCount() == 0) && System.currentTimeMillis() < end) {
            idleFor(50);
        }
        // the anchor row of the (folded) anchor picker, tapped
        RecyclerView.ViewHolder holder = actors.getAdapter().createViewHolder(actors, 0);
        actors.getAdapter().bindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.id_image_icon).performClick();
        return grid;
    }

    @Test
    public void pickAnchorAndGiftThenSend() throws Exception {
        GridView grid = openDrawerAndPickAnchor(1);
        ListAdapter gifts = grid.getAdapter();
        GiftInfoBean gift = (GiftInfoBean) gifts.getItem(0);
        grid.performItemClick(gifts.getView(0, null, grid), 0, gifts.getItemId(0));
        room.findViewById(R.id.lf_gsw_btn_send).performClick();

        // The expected balance is the starting coins minus the price of gift 0, as a string,
        // because UserInfo stores coins as text.
        String left = String.valueOf(coins - gift.price);
        long end = System.currentTimeMillis() + 10000;
        while (!left.equals(UserInfo.getInstance().getUserInfo().getCoins()) && System.currentTimeMillis() < end) {
            idleFor(50);
        }
        assertEquals(left, UserInfo.getInstance().getUserInfo().getCoins());
        synchronized (server.store()) {
            // The server must have charged the same amount that the client shows.
            assertEquals(coins - gift.price, viewer.coins);
        }
    }
    /** A second gift is picked before the first one's answer comes: the first one's price is taken. */
    @Test
    public void answerTakesThePriceOfTheGiftSent() throws Exception {
        // Two gifts are needed so that a second, differently priced gift can be selected while the
        // first send is in flight.
        GridView grid = openDrawerAndPickAnchor(2);
        ListAdapter gifts = grid.getAdapter();
        GiftInfoBean sent = (GiftInfoBean) gifts.getItem(0);
        grid.performItemClick(gifts.getView(0, null, grid), 0, gifts.getItemId(0));
        room.findViewById(R.id.lf_gsw_btn_send).performClick();
        // another gift, of another price, is picked at once
        grid.performItemClick(gifts.getView(1, null, grid), 1, gifts.getItemId(1));

        long end = System.currentTimeMillis() + 10000;
        // The loop waits only for the first change to the shown balance, so the check below sees
        // the answer to the first send.
        while (String.valueOf(coins).equals(UserInfo.getInstance().getUserInfo().getCoins())
                && System.currentTimeMillis() < end) {
            idleFor(50);
        }
        // The deduction must use the price of the gift that was sent (gift 0), not the one
        // selected when the answer arrives.
        assertEquals(String.valueOf(coins - sent.price), UserInfo.getInstance().getUserInfo().getCoins());
    }
}
