package com.lorlator.appl.attributesearch;

import static org.junit.Assert.assertEquals;

import com.lorlator.appl.catalog.dynamicattributes.AttributeScope;
import com.lorlator.appl.catalog.dynamicattributes.DisplayArea;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.search.criteria.CriteriaList;
import com.lorlator.core.ContextManager;
import com.lorlator.objects.ObjectType;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Search criteria are offered for the scope's visible attributes that the user is permitted on. */
public class CriteriaFactoryTest {

    private Connection cnx;

    @Before
    public void setUp() throws Exception {
        cnx = DriverManager.getConnection("jdbc:h2:mem:criteriafactory");
        try (Statement st = cnx.createStatement()) {
            st.execute("CREATE TABLE dynamic_attribute (attribute_id VARCHAR(100) PRIMARY KEY, scope VARCHAR(30),"
                + " attribute_type VARCHAR(30), label_key VARCHAR(200), visible BOOLEAN, sort_order INT)");
            st.execute("INSERT INTO dynamic_attribute VALUES ('a1', 'MODULE', 'FREE_TEXT', 'k1', TRUE, 1),"
                + " ('a2', 'MODULE', 'NUMERIC', 'k2', TRUE, 2), ('a3', 'MODULE', 'DATE', 'k3', FALSE, 3),"
                + " ('b1', 'SESSION', 'FREE_TEXT', 'k4', TRUE, 1)");
            st.execute("CREATE TABLE object_permission (object_type VARCHAR(60), object_id VARCHAR(100),"
                + " grantee_id VARCHAR(100))");
            st.execute("INSERT INTO object_permission VALUES ('" + ObjectType.USER_ATTRIBUTE_EXTENSION.getCode()
                + "', 'a2', 'u1'), ('" + ObjectType.USER_ATTRIBUTE_EXTENSION.getCode() + "', 'a3', 'u1')");
        }
    }

    @After
    public void tearDown() throws Exception {
        cnx.close();
    }

    @Test
    public void collectsVisibleAttributesOfScopeAndPermittedOnes() {
        final PermittedObjectPool pool = new PermittedObjectPool("u1", cnx);
        final ContextManager cm = new ContextManager();
        assertEquals(2, CriteriaFactory.collectCriteria(pool, cm, cnx, DisplayArea.ENROLLMENT_INFO, AttributeScope.MODULE,
            null, null, new CriteriaList(), null).size());
        assertEquals(1, CriteriaFactory.collectCriteria(pool, cm, cnx, DisplayArea.ENROLLMENT_INFO, AttributeScope.MODULE,
            ObjectType.USER_ATTRIBUTE_EXTENSION, null, new CriteriaList(), null).size());
        assertEquals(0, CriteriaFactory.collectCriteriaNamed(pool, cm, cnx, "x", DisplayArea.ENROLLMENT_INFO,
            AttributeScope.MODULE, null, a -> !a.getAttributeId().startsWith("a"), new CriteriaList()).size());
    }
}
