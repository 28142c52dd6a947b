package com.youku.laifeng.lib.gift.redpacket.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the red packet screens (record lists), which slide in over the live room.
 */
public class giftParticleHelperBaseActivity extends FragmentActivity {
}
