package com.lorlator.appl.course.d;

import com.google.common.collect.Lists;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.view.component.ComponentActionItem;

import java.sql.Connection;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

public class CourseActions {

    public static final String thirdKey;
    public static final String secondKey;
    public static final String seventhKey;
    public static final String firstKey;
    public static final String fourthKey;
    public static final String sixthKey;
    public static final String fifthKey;
    public static final String eighthKey;

    static {
        // Decodes the string constants.
        String[] b = new String[8];
        int k = 0;

        String s = "";
        int l = "".length();
        char i1 = '\u0010';
        int i = -1;

        outer:
        while (true) {
            int f = 133;
            i++;
            String s2 = s.substring(i, i + i1);
            int mode = -1;

            while (true) {
                char[] ch = s2.toCharArray();
                int e1 = 0;
                do {
                    int mask;
                    switch (e1 % 7) {
                        case 0:
                            mask = 38;
                            break;
                        case 1:
                            mask = 241;
                            break;
                        case 2:
                            mask = 225;
                            break;
                        case 3:
                            mask = 90;
                            break;
                        case 4:
                            mask = 86;
                            break;
                        case 5:
                            mask = 206;
                            break;
                        default:
                            mask = 25;
                            break;
                    }
                    ch[e1] = (char) (ch[e1] ^ (f ^ mask));
                    e1++;
                } while (e1 < ch.length);

                b[k++] = new String(ch).intern();

                if ((i += i1) < l) {
                    i1 = s.charAt(i);
                    if (mode != 0) {
                        continue outer;
                    }
                } else if (mode == 0) {
                    break outer;
                } else {
                    s = "";
                    l = "".length();
                    i1 = '\u000f';
                    i = -1;
                }

                f = 213;
                i++;
                s2 = s.substring(i, i + i1);
                mode = 0;
            }
        }

        sixthKey = b[5];
        fifthKey = b[4];
        fourthKey = b[3];
        firstKey = b[0];
        secondKey = b[1];
        seventhKey = b[6];
        eighthKey = b[7];
        thirdKey = b[2];
    }

    private Connection connection;

    private ContextManager session;

    private ResourceBundle messages;

    private UserSession courseSettings;

    private Assignment user;

    private CourseSource courseSource;

    public CourseActions(Connection connection, ContextManager session, ResourceBundle messages,
            UserSession courseSettings, Assignment user, CourseSource courseSource) {

        this.connection = connection;
        this.session = session;
        this.messages = messages;
        this.courseSettings = courseSettings;
        this.user = user;
        this.courseSource = courseSource;
    }

    public List<ComponentActionItem> collectActions() {

        int[] flags = CourseAction.flags();

        List<ComponentActionItem> items = Lists.newArrayList();

        Iterator<?> iterator = CourseActionFactory.create(this.connection, this.session, this.messages,
                this.courseSettings, this.user, this.courseSource).iterator();

        while (iterator.hasNext()) {

            ComponentActionItem item = ((CourseAction) iterator.next()).toActionItem();

            if (item != null) {
                items.add(item);
            }

            if (flags == null) {
                break;
            }
        }

        return items;
    }

}
