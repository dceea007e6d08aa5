/*
 * Loads the participants of a set of job profiles in one query and groups them by profile id.
 * Placeholders are generated to match the number of keys. Rows arrive sorted by profile, then by
 * last name, first name and username, and each row is appended to its profile's list in an
 * insertion-ordered map, so both the map keys and each list follow that sort.
 */
package com.lorlator.dao.competency;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.NullableParam;
import com.lorlator.competency.model.Participant;

/** The users who take part in job profiles (table job_profile_user). */
public final class ProfileDao {

    private ProfileDao() {
    }

    /** The participants of each of the job profiles, by profile key, in name order. */
    public static Map<String, List<Participant>> findParticipants(Connection connection, List<String> profileKeys) {
        final Map<String, List<Participant>> participants = new LinkedHashMap<String, List<Participant>>();
        // An empty key list returns the empty map without querying, because the generated clause
        // would otherwise be IN (), which SQL does not accept.
        if (profileKeys.isEmpty()) {
            return participants;
        }
        final List<NullableParam> params = new ArrayList<NullableParam>();
        for (String key : profileKeys) {
            params.add(new StringParam(key));
        }
        // Profiles with no participants get no key. The display name joins first and last name
        // with a space: first name "A" and last name "B" give "A B", and a null part is written as
        // "null" by string concatenation.
        QueryRunner.query("ProfileDao.findParticipants", connection,
                "SELECT p.job_profile_id, u.first_name, u.last_name, u.username FROM job_profile_user p"
                        + " JOIN user_account u ON u.user_id = p.user_id WHERE p.job_profile_id IN ("
                        + String.join(", ", Collections.nCopies(params.size(), "?")) + ")"
                        + " ORDER BY p.job_profile_id, u.last_name, u.first_name, u.username",
                (com.lorlator.clock.RowProcessor) rs -> participants.computeIfAbsent(rs.getString(1), key -> new ArrayList<Participant>())
                        .add(new Participant(rs.getString(2) + " " + rs.getString(3), rs.getString(4))),
                params);
        return participants;
    }
}
