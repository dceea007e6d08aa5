package com.lorlator.appl.user;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The pictures of users (table user_image). */
public class UserImageService {

    /** The image paths of those of the users that have a picture, by user id. */
    public Map<String, String> findImages(final Connection connection, final List<String> userIds) {
        final Map<String, String> images = new HashMap<>();
        for (final String userId : userIds) {
            final String path = QueryRunner.queryOne("UserImageService.findImages", connection,
                    "SELECT image_path FROM user_image WHERE user_id = ?", rs -> rs.getString(1), new StringParam(userId));
            if (path != null) {
                images.put(userId, path);
            }
        }
        return images;
    }
}
