/*
 * Checks the links the protocol helper builds for rooms, user pages, replays and videos. It parses
 * them with the platform Uri, so each id must be the last path segment and options must be
 * readable query parameters.
 */
package com.youku.laifeng.baselib.utils;

import android.app.Application;
import android.content.ContentUris;
import android.net.Uri;

import com.youku.laifeng.baselib.constant.LaifengProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LFProtocolUtilTest {

    @Test
    public void roomAndUserLinksCarryTheIdAsLastSegment() {
        String room = LFProtocolUtil.getEnterRoomProtocolByRoomId("1024");
        assertTrue(room.contains(LaifengProtocol.GARBETO_PROTOCOL_JUMPTOROOM_INNER));
        // ContentUris.parseId reads the last path segment as a long, so the room id must end the
        // path with no trailing segment.
        assertEquals(1024L, ContentUris.parseId(Uri.parse(room)));

        String user = LFProtocolUtil.getEnterUserPageProtocol("77");
        assertTrue(user.contains(LaifengProtocol.GARBETO_PROTOCOL_SOMEONEPAGE_OUTER));
        assertEquals(77L, ContentUris.parseId(Uri.parse(user)));
    }

    @Test
    public void replayLinkCarriesRoomType() {
        Uri uri = Uri.parse(LFProtocolUtil.getEnterReplayProtocol("5", "2"));
        assertTrue(uri.toString().contains(LaifengProtocol.GARBETO_PROTOCOL_JUMPTOREPLAY_INNER));
        assertEquals(5L, ContentUris.parseId(uri));
        // The replay id stays the last segment, and the room type goes in as a query parameter.
        assertEquals("2", uri.getQueryParameter(LaifengProtocol.GARBETO_PROTOCOL_JUMPTOREPLAY_PARAMVALE_ROOMTYPE));
    }

    @Test
    public void videoTitleIsEncodedAndOptional() {
        Uri uri = Uri.parse(LFProtocolUtil.getEnterYKVideoProtocol("XMzA1", "好看 & 有趣"));
        assertEquals("XMzA1", uri.getLastPathSegment());
        // getQueryParameter decodes the value, so the space and "&" must have been encoded or the
        // title would be cut at "&".
        assertEquals("好看 & 有趣", uri.getQueryParameter(LaifengProtocol.GARBETO_PROTOCOL_VIDEO_PARAMNAME_TITLE));
        // With a null title the link has no query part at all.
        assertNull(Uri.parse(LFProtocolUtil.getEnterYKVideoProtocol("XMzA1", null)).getQuery());
    }
}
