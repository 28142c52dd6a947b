/*
 * Declares a public class with no fields, methods or constructors of its own.
 */
package com.youku.youkulive.application.widgets.share;

public class SocialShareFollowManager {
}
