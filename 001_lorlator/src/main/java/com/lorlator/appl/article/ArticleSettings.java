package com.lorlator.appl.article;

import com.lorlator.appl.settings.Catalog;

/** The settings of articles: the catalogs of categories, of subjects and of all items, each by key with its name. */
public class ArticleSettings {

  private final Catalog<String, String> categoryCatalog;

  private final Catalog<String, String> subjectCatalog;

  private final Catalog<String, String> generalCatalog;

  public ArticleSettings(final Catalog<String, String> categoryCatalog, final Catalog<String, String> subjectCatalog,
      final Catalog<String, String> generalCatalog) {
    this.categoryCatalog = categoryCatalog;
    this.subjectCatalog = subjectCatalog;
    this.generalCatalog = generalCatalog;
  }

  /** The dynamic attributes defined for the scope, in their order; with includeInvisible also the hidden ones. */
  public com.lorlator.appl.catalog.dynamicattributes.AttributeList loadAttributes(
      final com.lorlator.appl.catalog.dynamicattributes.AttributeScope scope, final java.sql.Connection connection,
      final boolean includeInvisible) {
    return new com.lorlator.dao.appl.attribute.DynamicAttributeDao(connection).getAttributeList(scope, includeInvisible);
  }

  /** The same as {@link #loadAttributes}, under the name that the search criteria call it by. */
  public com.lorlator.appl.catalog.dynamicattributes.AttributeList getAttributeList(
      final com.lorlator.appl.catalog.dynamicattributes.AttributeScope scope, final java.sql.Connection connection,
      final boolean includeInvisible) {
    return loadAttributes(scope, connection, includeInvisible);
  }

  /** The course with the id, null where there is none. */
  /** The same as {@link #findCourse}, under the name that the learning list calls. */
  /** The same as {@link #findOffering}, under the name that the module editor calls. */
  public com.lorlator.appl.CourseOffering loadModule(final java.sql.Connection connection, final String courseId) {
    return findOffering(connection, courseId);
  }

  /** The catalog's course offerings, found by code. */
  public com.lorlator.appl.CourseOfferings getCourseDao() {
    return new com.lorlator.appl.CourseOfferings();
  }

  /** The offerings, found through these settings. */
  public ArticleSettings getOfferings() {
    return offerings();
  }

  public ArticleSettings offerings() {
    return this;
  }

  /** The courses by id, as {@link #findOffering} finds them. */
  public com.lorlator.appl.OfferingSource getOfferingSource() {
    return this::findOffering;
  }

  public com.lorlator.appl.CourseOffering findOffering(final java.sql.Connection connection, final String courseId) {
    return findCourse(connection, courseId);
  }

  /** The question with its category, text and type ({@code question} table); null where there is none. */
  public com.lorlator.appl.question.QuestionField findField(final java.sql.Connection connection, final String questionId) {
    return com.lorlator.A.values.QueryRunner.queryOne("ArticleSettings.findField", connection,
        "SELECT category, title, type_code FROM question WHERE question_id = ?",
        (com.lorlator.clock.RowMapper<com.lorlator.appl.question.QuestionField>) rs -> new com.lorlator.appl.question.QuestionField(
            rs.getString(1), new com.lorlator.appl.question.QuestionView(questionId, rs.getString(2),
                new com.lorlator.appl.question.QuestionView.Definition(new com.lorlator.appl.question.type.QuestionType())),
            rs.getInt(3)),
        new com.lorlator.A.values.StringParam(questionId));
  }

  /** The question with its title ({@code question} table); null where there is none. */
  public com.lorlator.appl.question.QuestionView loadQuestion(final java.sql.Connection connection, final String questionId) {
    final String title = com.lorlator.A.values.QueryRunner.selectValue("ArticleSettings.loadQuestion", connection,
        "SELECT title FROM question WHERE question_id = ?", com.lorlator.clock.ColumnType.STRING,
        new com.lorlator.A.values.StringParam(questionId));
    return title == null ? null : new com.lorlator.appl.question.QuestionView(questionId, title,
        new com.lorlator.appl.question.QuestionView.Definition(new com.lorlator.appl.question.type.QuestionType()));
  }

  public com.lorlator.appl.CourseOffering findCourse(final java.sql.Connection connection, final String courseId) {
    return com.lorlator.appl.CourseOffering.loadByIds(connection, java.util.Collections.singletonList(courseId))
        .get(courseId);
  }

  /** The articles' DAO, which reads with the connection each call is given. */
  public com.lorlator.dao.appl.article.ArticleDao getArticleDao() {
    return new com.lorlator.dao.appl.article.ArticleDao(null);
  }

  public Catalog<String, String> getCategoryCatalog() {
    return categoryCatalog;
  }

  public Catalog<String, String> getSubjectCatalog() {
    return subjectCatalog;
  }

  public Catalog<String, String> getGeneralCatalog() {
    return generalCatalog;
  }

  /** The question pool with the id, or null where there is none. */
  public com.lorlator.appl.question.PoolSettings findPool(final java.sql.Connection connection, final int poolId) {
    return com.lorlator.appl.question.QuestionPoolDao.findPool(connection, poolId);
  }

  /** The question pool with the id and its settings, or null where there is none. */
  public com.lorlator.appl.question.PoolSettings loadPoolSettings(final java.sql.Connection connection, final int poolId) {
    return com.lorlator.appl.question.QuestionPoolDao.loadSettings(connection, poolId);
  }

  /** The same as {@link #loadCourse}, under the name that the pool defaults editor calls. */
  public com.lorlator.appl.CourseOffering loadOffering(final java.sql.Connection connection, final String courseId) {
    return loadCourse(connection, courseId);
  }

  /** The licence the program runs under. */
  public com.lorlator.core.License getLicense() {
    return com.lorlator.core.ContextManager.getInstance().getLicense();
  }

  /** The name of the question pool with the id (as text); the id itself where there is no such pool. */
  public String getPoolName(final java.sql.Connection connection, final String poolId) {
    final int id = org.apache.commons.lang3.math.NumberUtils.toInt(poolId, com.lorlator.appl.question.QuestionPermissions.NO_PARENT);
    final com.lorlator.appl.question.PoolSettings pool = id == com.lorlator.appl.question.QuestionPermissions.NO_PARENT
        ? null : findPool(connection, id);
    return pool == null ? poolId : pool.getName();
  }

  /** The courses kept in memory, by id. */
  private final java.util.Map<String, com.lorlator.appl.CourseOffering> courses =
      new java.util.concurrent.ConcurrentHashMap<>();

  /** Whether the course with the id is kept in memory. */
  public boolean isCached(final String courseId) {
    return courses.containsKey(courseId);
  }

  /** The course kept in memory, null where it is not. */
  public com.lorlator.appl.CourseOffering peekCourse(final String courseId) {
    return courses.get(courseId);
  }

  /** The course kept in memory; where it is not, it is loaded and kept. Null where there is no such course. */
  public com.lorlator.appl.CourseOffering loadCourse(final java.sql.Connection connection, final String courseId) {
    com.lorlator.appl.CourseOffering course = courses.get(courseId);
    if (course == null) {
      course = getLoader().fetchCourse(connection, courseId);
      if (course != null) {
        courses.put(courseId, course);
      }
    }
    return course;
  }

  /** The same as {@link #loadCourse}, under the name that the completion calculator calls. */
  public com.lorlator.appl.CourseOffering getOffering(final java.sql.Connection connection, final String courseId) {
    return loadCourse(connection, courseId);
  }

  /** Loads the courses with the ids into memory. */
  public void preloadOfferings(final java.sql.Connection connection, final java.util.Set<String> courseIds) {
    for (String courseId : courseIds) {
      loadCourse(connection, courseId);
    }
  }

  /** The courses with the ids that are kept in memory, by id. */
  public java.util.Map<String, com.lorlator.appl.CourseOffering> loadCourses(final java.util.Set<String> courseIds) {
    final java.util.Map<String, com.lorlator.appl.CourseOffering> found = new java.util.HashMap<>();
    for (String courseId : courseIds) {
      com.lorlator.appl.CourseOffering course = courses.get(courseId);
      if (course != null) {
        found.put(courseId, course);
      }
    }
    return found;
  }

  /** The courses with the ids that exist, loaded into memory, by id. */
  public java.util.Map<String, com.lorlator.appl.CourseOffering> findOfferings(final java.sql.Connection connection,
      final java.util.Set<String> courseIds) {
    preloadOfferings(connection, courseIds);
    return loadCourses(courseIds);
  }

  /** The accounts of the users with the ids that exist, by user id. */
  public java.util.Map<String, com.lorlator.appl.user.Assignment> findAssignments(final java.sql.Connection connection,
      final java.util.Set<String> userIds) {
    final java.util.Map<String, com.lorlator.appl.user.Assignment> found = new java.util.LinkedHashMap<>();
    for (String userId : userIds) {
      com.lorlator.appl.user.Assignment assignment = com.lorlator.appl.user.Assignment.find(null, connection, userId);
      if (assignment != null) {
        found.put(userId, assignment);
      }
    }
    return found;
  }

  /** Keeps the course in memory, in place of the copy kept before. */
  public void storeCourse(final com.lorlator.appl.CourseOffering course) {
    courses.put(course.getCourseId(), course);
  }

  /** Drops what is kept of the region here: the courses are no part of the learning-path region, so they stay. */
  public void invalidate(final com.lorlator.appl.cache.CacheRegion region) {
  }

  /** Loads courses from the database, past the memory. */
  public CourseLoader getLoader() {
    return new CourseLoader();
  }

  /** Loads courses from the database. */
  public static final class CourseLoader {

    public com.lorlator.appl.CourseOffering fetchCourse(final java.sql.Connection connection, final String courseId) {
      return com.lorlator.appl.CourseOffering.load(connection, courseId);
    }
  }

  /** The catalog's configuration: these settings. */
  public ArticleSettings getConfiguration() {
    return this;
  }

  /** The catalog that the reports look the labels of codes up in: the general catalog. */
  public Catalog<String, String> getLookups() {
    return generalCatalog;
  }

  /** The names of the statuses, by key: the general catalog. */
  public java.util.Map<String, String> getStatusLabels() {
    return generalCatalog.asMap();
  }

  /** Drops the course kept in memory, so that it is loaded again when next asked for. */
  public void release(final String courseId) {
    courses.remove(courseId);
  }
}
