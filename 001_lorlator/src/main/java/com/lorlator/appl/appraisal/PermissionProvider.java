package com.lorlator.appl.appraisal;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** The page a section shows in a frame above its table: its location (none for no frame) and the frame's size. */
public class PermissionProvider {

    /** The request parameter that hands the appraised user to the framed page. */
    static final String USER_PARAM = "userId";

    private final String location;
    private final int width;
    private final int height;

    public PermissionProvider(final String location, final int width, final int height) {
        this.location = location;
        this.width = width;
        this.height = height;
    }

    public String getLocation() {
        return location;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The address of the framed page for the user. */
    public String buildUrl(final String userId) {
        try {
            return location + (location.indexOf('?') < 0 ? '?' : '&') + USER_PARAM + '=' + URLEncoder.encode(userId, "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
