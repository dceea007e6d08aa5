-- Schema of the in-process database (H2 in a compatibility mode), run at every start.
-- Plainest form: the tables that the program's own new SQL reads and writes. Add tables at the end;
-- use CREATE TABLE IF NOT EXISTS so that a second start over the same database file works.

-- OAuth 1.0 consumers (clients) and their temporary/authorized tokens
CREATE TABLE IF NOT EXISTS oauth_consumer (
    consumer_key    VARCHAR(100) PRIMARY KEY,
    consumer_secret VARCHAR(200) NOT NULL
);

CREATE TABLE IF NOT EXISTS oauth_token (
    token         VARCHAR(100) PRIMARY KEY,
    token_secret  VARCHAR(200) NOT NULL,
    consumer_key  VARCHAR(100) NOT NULL,
    callback      VARCHAR(1000),
    verifier      VARCHAR(100),
    assignment_id VARCHAR(100)
);

-- User accounts (Assignment, UserAccount): status is the UserStatus ordinal, auth_type the login adapter's type
CREATE TABLE IF NOT EXISTS user_account (
    user_id     VARCHAR(100) PRIMARY KEY,
    username    VARCHAR(100) NOT NULL,
    password    VARCHAR(200),
    auth_type   VARCHAR(30)  DEFAULT 'database' NOT NULL,
    status      INT          DEFAULT 0 NOT NULL,
    first_name  VARCHAR(100),
    middle_name VARCHAR(100),
    last_name   VARCHAR(100),
    email       VARCHAR(200),
    phone       VARCHAR(50),
    locale      VARCHAR(20),
    primary_role VARCHAR(100),
    roles       VARCHAR(1000),
    created_at  TIMESTAMP
);

-- Failed login attempts (LoginFailureTracker)
CREATE TABLE IF NOT EXISTS login_failure (
    user_id   VARCHAR(100) NOT NULL,
    failed_at TIMESTAMP    NOT NULL
);

-- Site-wide settings by name (ClientSettings)
CREATE TABLE IF NOT EXISTS client_setting (
    name          VARCHAR(100) PRIMARY KEY,
    setting_value VARCHAR(1000)
);

-- operation log (log.OperationLogger)
CREATE TABLE IF NOT EXISTS operation_log (
    user_id          VARCHAR(100),
    transaction_type VARCHAR(50),
    operation_type   VARCHAR(50),
    operation        VARCHAR(200),
    parameters       VARCHAR(4000),
    remote_address   VARCHAR(100),
    logged_at        TIMESTAMP
);

-- Terms of use and their acceptance by users (TermsOfUseDao, TermsAcceptanceDao)
CREATE TABLE IF NOT EXISTS terms_of_use (
    id   VARCHAR(100) PRIMARY KEY,
    body CLOB
);

CREATE TABLE IF NOT EXISTS terms_acceptance (
    terms_id VARCHAR(100) NOT NULL,
    user_id  VARCHAR(100) NOT NULL
);

-- Objects an assignment is granted permission on, by ObjectType code; grantee '*' is every assignment
-- (PermittedObjectPool, PermissionChecker, ObjectPermissionDao)
CREATE TABLE IF NOT EXISTS object_permission (
    object_type          VARCHAR(60)  NOT NULL,
    object_id            VARCHAR(100) NOT NULL,
    grantee_id           VARCHAR(100) NOT NULL,
    access_level         INT,
    permission_condition VARCHAR(1000),
    logic                VARCHAR(10)
);

-- sign-in tickets (tx.auth.AuthHelper)
CREATE TABLE IF NOT EXISTS auth_ticket (
    ticket     VARCHAR(100) PRIMARY KEY,
    user_id    VARCHAR(100) NOT NULL,
    expires_at TIMESTAMP NOT NULL
);

-- activity log (dao.appl.activity.ActivityLogWriter.write)
CREATE TABLE IF NOT EXISTS activity_log (
    user_id       VARCHAR(100),
    description   VARCHAR(4000),
    assignment_id VARCHAR(100),
    logged_at     TIMESTAMP
);

-- Organization tree and the organization scopes users are assigned to (Organization, UserOrganizations)
CREATE TABLE IF NOT EXISTS organization (
    id          VARCHAR(100) PRIMARY KEY,
    parent_id   VARCHAR(100),
    code        VARCHAR(100),
    name        VARCHAR(200),
    org_in_name BOOLEAN
);

CREATE TABLE IF NOT EXISTS user_org_scope (
    user_id    VARCHAR(100) NOT NULL,
    scope_code VARCHAR(100) NOT NULL
);

-- Users' attribute values, and attempts to delete users (AttributeDao, UserDeletionLog)
CREATE TABLE IF NOT EXISTS user_attribute (
    user_id         VARCHAR(100) NOT NULL,
    attribute_id    VARCHAR(100) NOT NULL,
    attribute_value VARCHAR(4000)
);

CREATE TABLE IF NOT EXISTS user_deletion_log (
    user_id      VARCHAR(100) NOT NULL,
    attempted_at TIMESTAMP    NOT NULL
);

-- Facilities, content items and catalog entries (FacilityRegistry, ContentOrganization, CatalogDao)
CREATE TABLE IF NOT EXISTS facility (
    id          VARCHAR(100) PRIMARY KEY,
    active      CHAR(1),
    name        VARCHAR(200),
    description VARCHAR(1000),
    address     VARCHAR(1000),
    parent_id   VARCHAR(100),
    training_center_id VARCHAR(100)
);

CREATE TABLE IF NOT EXISTS content_item (
    id        VARCHAR(100) PRIMARY KEY,
    item_type VARCHAR(60)  NOT NULL
);

CREATE TABLE IF NOT EXISTS catalog_entry (
    catalog_id VARCHAR(100),
    entry_key  VARCHAR(100) NOT NULL
);

-- The catalog's subjects, by id with their names (ContextManager.getArticleSettings, ListOptions)
CREATE TABLE IF NOT EXISTS catalog_subject (
    id   VARCHAR(100) PRIMARY KEY,
    name VARCHAR(255)
);

-- Values by key, and marks of applied setup steps (KeyValueDao, UpgradeMarkers)
CREATE TABLE IF NOT EXISTS key_value (
    store_key   VARCHAR(100) PRIMARY KEY,
    store_value VARCHAR(4000)
);

CREATE TABLE IF NOT EXISTS upgrade_marker (
    marker_key VARCHAR(200) PRIMARY KEY
);

-- Values of the user attribute extensions by key, one primary (AttributeDao in dao.appl.attribute, AttributeWriter)
CREATE TABLE IF NOT EXISTS attribute_extension_value (
    type_id    INT           NOT NULL,
    value_key  VARCHAR(100)  NOT NULL,
    value_text VARCHAR(1000),
    is_primary BOOLEAN       DEFAULT FALSE NOT NULL
);

-- Dynamic attributes by scope (AttributeScope name, AttributeType name) and sessions' values of them
-- (DynamicAttributeDao, AttributeLoader, CatalogCourseDao)
CREATE TABLE IF NOT EXISTS dynamic_attribute (
    attribute_id   VARCHAR(100) PRIMARY KEY,
    scope          VARCHAR(30)  NOT NULL,
    attribute_type VARCHAR(30)  NOT NULL,
    label_key      VARCHAR(200),
    visible        BOOLEAN      DEFAULT TRUE NOT NULL,
    required       BOOLEAN      DEFAULT FALSE NOT NULL,
    sort_order     INT          DEFAULT 0 NOT NULL
);

CREATE TABLE IF NOT EXISTS session_attribute_value (
    session_id      VARCHAR(100) NOT NULL,
    course_id       VARCHAR(100) NOT NULL,
    attribute_id    VARCHAR(100) NOT NULL,
    attribute_value VARCHAR(4000)
);

-- Catalog links: a course that counts for its parent course within a course group (CatalogLinkDao)
CREATE TABLE IF NOT EXISTS catalog_link (
    course_group_id VARCHAR(100) NOT NULL,
    course_id       VARCHAR(100) NOT NULL,
    parent_id       VARCHAR(100) NOT NULL
);

-- Language versions of objects: the id of an object's version in each language (LanguageMapLoader)
CREATE TABLE IF NOT EXISTS language_map (
    object_id     VARCHAR(100) NOT NULL,
    language_code VARCHAR(20)  NOT NULL,
    version_id    VARCHAR(100) NOT NULL
);

-- Appraisal forms: each section of a form by its place, kind (a ScreenType name) and title
CREATE TABLE IF NOT EXISTS appraisal_form_section (
    form_id     VARCHAR(100) NOT NULL,
    sequence    INT          NOT NULL,
    screen_type VARCHAR(30)  NOT NULL,
    title       VARCHAR(255)
);

-- Appraisal sign-off (FinalComments): one record per appraisal and section; flags are Y/N
CREATE TABLE IF NOT EXISTS appraisal_final_comment (
    id                         VARCHAR(100) PRIMARY KEY,
    appraisal_id               VARCHAR(100) NOT NULL,
    sequence                   INT          NOT NULL,
    appraisee_comment          VARCHAR(4000),
    appraiser_comment          VARCHAR(4000),
    super_appraiser_comment    VARCHAR(4000),
    compliance_attitude        VARCHAR(4000),
    appraisee_acceptance       CHAR(1)      DEFAULT 'N' NOT NULL,
    appraiser_acceptance       CHAR(1)      DEFAULT 'N' NOT NULL,
    super_appraiser_acceptance CHAR(1)      DEFAULT 'N' NOT NULL,
    career_dev_dialogue        CHAR(1)      DEFAULT 'N' NOT NULL,
    updated_at                 TIMESTAMP
);

-- Career development plan rows (CareerDevelopmentSection): per appraisal, section and rater, numbered from 1
CREATE TABLE IF NOT EXISTS appraisal_career_plan (
    id           VARCHAR(100) PRIMARY KEY,
    appraisal_id VARCHAR(100) NOT NULL,
    section_key  VARCHAR(100),
    rater_key    VARCHAR(100),
    row_index    INT          NOT NULL,
    objectives   VARCHAR(4000),
    how          VARCHAR(4000),
    details      VARCHAR(4000),
    measure      VARCHAR(4000),
    target_date  TIMESTAMP
);

-- Peer reviews of courses: rating, text and the votes of other learners (PeerComment, CommentRepo), and each
-- course's review count and rating total (SetPeerComm)
CREATE TABLE IF NOT EXISTS peer_comment (
    id           INT          PRIMARY KEY,
    course_code  VARCHAR(100) NOT NULL,
    user_id      VARCHAR(100) NOT NULL,
    rating       INT          DEFAULT 0 NOT NULL,
    comment_text VARCHAR(4000),
    vote_count   INT          DEFAULT 0 NOT NULL,
    useful_count INT          DEFAULT 0 NOT NULL
);

CREATE TABLE IF NOT EXISTS peer_rating (
    course_code  VARCHAR(100) PRIMARY KEY,
    review_count INT          NOT NULL,
    rating_total INT          NOT NULL
);

-- Past achievements cells (PastAchievementSection): per appraisal and section, by row and column; flags are Y/N
CREATE TABLE IF NOT EXISTS appraisal_achievement (
    id               VARCHAR(100) PRIMARY KEY,
    appraisal_id     VARCHAR(100) NOT NULL,
    section_id       VARCHAR(100),
    row_index        INT          NOT NULL,
    column_index     INT          NOT NULL,
    objective        VARCHAR(4000),
    target_date      TIMESTAMP,
    how              VARCHAR(4000),
    details          VARCHAR(4000),
    appraisee_rating VARCHAR(100),
    appraiser_rating VARCHAR(100),
    agreed_rating    VARCHAR(100),
    allow_copy       CHAR(1)      DEFAULT 'N' NOT NULL,
    locked           CHAR(1)      DEFAULT 'N' NOT NULL,
    not_applicable   CHAR(1)      DEFAULT 'N' NOT NULL
);

-- Future objectives cells (ObjectivesSection, ObjectiveDao): per appraisal and section, by row and column
CREATE TABLE IF NOT EXISTS appraisal_objective (
    id           VARCHAR(100) PRIMARY KEY,
    appraisal_id VARCHAR(100) NOT NULL,
    section_id   VARCHAR(100),
    row_index    INT          NOT NULL,
    column_index INT          NOT NULL,
    objective    VARCHAR(4000),
    how          VARCHAR(4000),
    details      VARCHAR(4000),
    target_date  TIMESTAMP
);

-- Past competency entries (PastCompetencySection, ProfileDao): per appraisal, section and competency; flags are Y/N
CREATE TABLE IF NOT EXISTS appraisal_competency_rating (
    id                    VARCHAR(100) PRIMARY KEY,
    appraisal_id          VARCHAR(100) NOT NULL,
    section_id            VARCHAR(100),
    competency_id         VARCHAR(100),
    appraisee_rating      VARCHAR(100),
    appraiser_rating      VARCHAR(100),
    agreed_rating         VARCHAR(100),
    appraisee_rating_type VARCHAR(100),
    appraiser_rating_type VARCHAR(100),
    agreed_rating_type    VARCHAR(100),
    rating_na             CHAR(1)      DEFAULT 'N' NOT NULL,
    allow_copy            CHAR(1)      DEFAULT 'N' NOT NULL,
    appraisee_comments    VARCHAR(4000),
    appraiser_comments    VARCHAR(4000)
);

-- Rating assignments (assessor types) of competencies, by assessor key (UserRecordLookup)
CREATE TABLE IF NOT EXISTS rating_assignment (
    assessor_key VARCHAR(100) NOT NULL,
    code         VARCHAR(100) NOT NULL,
    name         VARCHAR(255),
    PRIMARY KEY (assessor_key, code)
);

-- Exchange servers that calendars are synchronised with (ExchangeServerDao); a user names one in exchange_server_id
CREATE TABLE IF NOT EXISTS exchange_server (
    sid           VARCHAR(32) PRIMARY KEY,
    username      VARCHAR(255) NOT NULL,
    server_type   VARCHAR(64) NOT NULL,
    email_address VARCHAR(255),
    password      VARCHAR(512),
    endpoint      VARCHAR(1024),
    tenant_id     VARCHAR(255),
    client_id     VARCHAR(255),
    client_secret VARCHAR(1024),
    created_on    TIMESTAMP,
    created_by    VARCHAR(32),
    updated_on    TIMESTAMP,
    updated_by    VARCHAR(32)
);
ALTER TABLE user_account ADD COLUMN IF NOT EXISTS exchange_server_id VARCHAR(32);

-- Goal results of appraisal goal pages (AppraisalGoalPage, GoalResultStore): per appraisal and page
CREATE TABLE IF NOT EXISTS appraisal_goal_result (
    appraisal_id       VARCHAR(100) NOT NULL,
    page_key           VARCHAR(100),
    goal_id            VARCHAR(100),
    row_id             VARCHAR(100),
    appraisee_rating   VARCHAR(100),
    appraiser_rating   VARCHAR(100),
    agreed_rating      VARCHAR(100),
    appraisee_comments VARCHAR(4000),
    appraiser_comments VARCHAR(4000),
    period_end         TIMESTAMP,
    updated_by         VARCHAR(100),
    updated_at         TIMESTAMP
);

-- Goals (GoalRecordDao), the owners they are linked to (GoalRelationDao) and personal goals (PersonalGoalDao)
CREATE TABLE IF NOT EXISTS goal_record (
    goal_id VARCHAR(100) PRIMARY KEY,
    name    VARCHAR(1000)
);

CREATE TABLE IF NOT EXISTS goal_relation (
    goal_id  VARCHAR(100) NOT NULL,
    owner_id VARCHAR(100) NOT NULL,
    PRIMARY KEY (goal_id, owner_id)
);

CREATE TABLE IF NOT EXISTS personal_goal (
    goal_id VARCHAR(100) PRIMARY KEY,
    user_id VARCHAR(100)
);

-- Changes logged by ContextDao: the object changed, by whom and when
CREATE TABLE IF NOT EXISTS change_log (
    id          VARCHAR(100) PRIMARY KEY,
    object_type VARCHAR(100) NOT NULL,
    object_id   VARCHAR(100),
    user_id     VARCHAR(100),
    changed_at  TIMESTAMP
);

-- Token purchases, printed as their buyers' invoices (TokenPurchaseFinder)
CREATE TABLE IF NOT EXISTS token_purchase (
    id            INT PRIMARY KEY,
    user_id       VARCHAR(100) NOT NULL,
    description   VARCHAR(255),
    reference     VARCHAR(100),
    quantity      INT NOT NULL,
    unit_price    DECIMAL(12, 2),
    amount        DECIMAL(12, 2),
    currency_code VARCHAR(3),
    due_date      DATE
);

-- Chosen answers of succession planning sections (PlanDao): one row per appraisal, section and question
CREATE TABLE IF NOT EXISTS appraisal_plan_answer (
    id           VARCHAR(100) PRIMARY KEY,
    appraisal_id VARCHAR(100) NOT NULL,
    section_id   VARCHAR(100),
    question_id  VARCHAR(100),
    answer_id    VARCHAR(100)
);

-- Certifications (with the group each belongs to) and the certifications awarded to users (GeneratorR602-R604)
CREATE TABLE IF NOT EXISTS certification (
    id       VARCHAR(100) PRIMARY KEY,
    title    VARCHAR(200) NOT NULL,
    group_id VARCHAR(100)
);

CREATE TABLE IF NOT EXISTS certification_award (
    id               VARCHAR(100) PRIMARY KEY,
    certification_id VARCHAR(100) NOT NULL,
    user_id          VARCHAR(100) NOT NULL,
    issued_on        TIMESTAMP,
    expiration_date  TIMESTAMP
);

-- Invoices, one row per line billed to an account (InvoiceDao), and users' postal addresses (UserDetails)
CREATE TABLE IF NOT EXISTS invoice_line (
    invoice_id    INT NOT NULL,
    line_no       INT NOT NULL,
    account_id    VARCHAR(100) NOT NULL,
    currency_code VARCHAR(3) NOT NULL,
    description   VARCHAR(255),
    reference     VARCHAR(100),
    quantity      INT NOT NULL,
    unit_price    DECIMAL(12, 2),
    amount        DECIMAL(12, 2),
    due_date      DATE,
    PRIMARY KEY (invoice_id, line_no)
);

CREATE TABLE IF NOT EXISTS user_address (
    user_id     VARCHAR(100) PRIMARY KEY,
    address1    VARCHAR(255),
    address2    VARCHAR(255),
    city        VARCHAR(100),
    state       VARCHAR(100),
    postal_code VARCHAR(20),
    country     VARCHAR(2)
);

-- Participants of the ZPT courses (ParticipantsAction, ParticipantsPrintJob): one row per course and user
CREATE TABLE IF NOT EXISTS zpt_participant (
    course_id VARCHAR(100) NOT NULL,
    user_id   VARCHAR(100) NOT NULL,
    PRIMARY KEY (course_id, user_id)
);

-- Enrollment requests waiting for approval (ReviewEnrollment lists them, TransactionHelper decides one); also the
-- enrollments made (EnrollmentWriter), with the reason where one was forced
CREATE TABLE IF NOT EXISTS enrollment_request (
    id           VARCHAR(100) PRIMARY KEY,
    user_id      VARCHAR(100) NOT NULL,
    course_id    VARCHAR(100) NOT NULL,
    status       VARCHAR(20) DEFAULT 'PENDING' NOT NULL,
    requested_at TIMESTAMP,
    reason       VARCHAR(255)
);

-- Tasks, each concerning a person (appl.R.TaskDao, listed by the TaskList transaction)
CREATE TABLE IF NOT EXISTS task_record (
    tracking_number VARCHAR(100) PRIMARY KEY,
    added_on        TIMESTAMP,
    last_name       VARCHAR(100),
    alternative_id  VARCHAR(100),
    status          BOOLEAN,
    first_name      VARCHAR(100),
    middle_name     VARCHAR(100)
);

-- The learning path assigned to each user (LearningPathUtil)
CREATE TABLE IF NOT EXISTS learning_path (
    user_id VARCHAR(100) PRIMARY KEY,
    path_id VARCHAR(100) NOT NULL
);

-- Competency records imported by RecordImporter (CompetencyRecord.save): details, date policy, five limits, who and where from
CREATE TABLE IF NOT EXISTS competency_record (
    id           INT PRIMARY KEY,
    title        VARCHAR(200),
    code         VARCHAR(100),
    description  VARCHAR(1000),
    reference    VARCHAR(200),
    enabled      BOOLEAN,
    location     VARCHAR(200),
    flag_one     BOOLEAN,
    flag_two     BOOLEAN,
    owner_name   VARCHAR(200),
    owner_code   VARCHAR(100),
    hidden       BOOLEAN,
    sequence     INT,
    trace        VARCHAR(1),
    date_policy  VARCHAR(40),
    first_limit  INT,
    first_unit   VARCHAR(10),
    second_limit INT,
    second_unit  VARCHAR(10),
    third_limit  INT,
    third_unit   VARCHAR(10),
    fourth_limit INT,
    fifth_limit  INT,
    fifth_unit   VARCHAR(10),
    created_by   VARCHAR(100),
    org_id       VARCHAR(100),
    source       VARCHAR(100)
);

-- Users' requirements of learning items (CompetencyDao.countModules): effective date, version, where from, who changed it
CREATE TABLE IF NOT EXISTS user_requirement (
    user_id        VARCHAR(100) NOT NULL,
    learning_id    VARCHAR(100) NOT NULL,
    group_id       VARCHAR(100),
    version        BIGINT,
    effective_date VARCHAR(40),
    source         VARCHAR(20),
    updated_by     VARCHAR(100),
    updated_at     TIMESTAMP,
    comment        VARCHAR(1000),
    PRIMARY KEY (user_id, learning_id)
);

-- Exam attempts: score, pass mark and the status worked out from them (appl.exam.records.ExamRecord)
CREATE TABLE IF NOT EXISTS exam_record (
    session_key  VARCHAR(100) PRIMARY KEY,
    user_id      VARCHAR(100),
    course_id    VARCHAR(100),
    candidate_id VARCHAR(100),
    score        REAL,
    pass_score   REAL,
    status       VARCHAR(20)
);

-- Approval workflow of questions: reviewer, approval, step and the reviewer's note (tx.question.ApproveQuestion)
CREATE TABLE IF NOT EXISTS question_approval (
    question_id  VARCHAR(100) PRIMARY KEY,
    assigned_to  VARCHAR(100),
    assigned_by  VARCHAR(100),
    approved     INT,
    step         INT,
    action_data  VARCHAR(4000),
    updated_by   VARCHAR(100)
);

-- The users who take part in a job profile (dao.competency.ProfileDao, report R116)
CREATE TABLE IF NOT EXISTS job_profile_user (
    job_profile_id VARCHAR(100) NOT NULL,
    user_id        VARCHAR(100) NOT NULL,
    PRIMARY KEY (job_profile_id, user_id)
);

-- Questions of the question pools and the language bundles each is written in (appl.question.QuestionLists, dao.question.DAOManager)
CREATE TABLE IF NOT EXISTS question (
    question_id VARCHAR(100) PRIMARY KEY,
    pool_id     INT,
    name        VARCHAR(200),
    title       VARCHAR(1000),
    type_code   INT,
    status      VARCHAR(30),
    expiry_date TIMESTAMP,
    removed     BOOLEAN DEFAULT FALSE,
    resource    VARCHAR(500)
);

CREATE TABLE IF NOT EXISTS question_bundle (
    question_id VARCHAR(100),
    bundle_id   VARCHAR(100)
);

-- The pool tree of the exam screens: test pools at the top, their question pools and sessions under them
-- (core.PoolSelections, appl.question.QuestionPoolDao)
CREATE TABLE IF NOT EXISTS question_pool (
    pool_id    INT PRIMARY KEY,
    parent_id  INT,
    name       VARCHAR(200),
    session_id VARCHAR(100),
    course_id  VARCHAR(100)
);

-- The questions of each exam, and who owns a question (dao.appl.exam.question.ExpiredQuestionDao)
CREATE TABLE IF NOT EXISTS exam_question (
    exam_id     VARCHAR(100),
    question_id VARCHAR(100)
);
ALTER TABLE question ADD COLUMN IF NOT EXISTS owner_id VARCHAR(100);

-- Question pools configured for an exam's schedule, in order, with the number of questions drawn from each (dao.pool.PoolFilterQuery, appl.exam.profile.ProfileListLoader)
CREATE TABLE IF NOT EXISTS exam_pool (
    exam_code      VARCHAR(100),
    schedule_id    INT,
    pool_id        INT,
    question_count INT,
    position       INT
);

-- Test pools, the question pools of the question bank with their questions, and the repository resource of
-- each asset (tx.question.SetTP)
CREATE TABLE IF NOT EXISTS test_pool (
    pool_id INT PRIMARY KEY,
    name    VARCHAR(200)
);
CREATE TABLE IF NOT EXISTS pool_entry (
    pool_id VARCHAR(100) PRIMARY KEY,
    name    VARCHAR(200)
);
CREATE TABLE IF NOT EXISTS pool_question (
    pool_id     VARCHAR(100),
    question_id VARCHAR(100)
);
CREATE TABLE IF NOT EXISTS asset (
    asset_id    VARCHAR(100) PRIMARY KEY,
    resource_id VARCHAR(100)
);

-- The question columns of an exam's result report, in display order (appl.exam.CompletedModulePredicate), the
-- options and pairs given in the answers of an attempt (appl.exam.lookup.ListLookup, PairLookup), and the fields
-- of form templates (dao.appl.forms.templates.impl.FormDao)
CREATE TABLE IF NOT EXISTS exam_result_column (
    exam_id       VARCHAR(100),
    display_order INT,
    item_id       INT,
    section_id    INT,
    subpart       VARCHAR(100),
    label         VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS exam_answer_option (
    attempt_id   VARCHAR(100),
    item_id      INT,
    section_id   INT,
    position     INT,
    field_id     VARCHAR(100),
    option_value VARCHAR(255),
    option_text  VARCHAR(4000)
);
CREATE TABLE IF NOT EXISTS exam_answer_pair (
    attempt_id   VARCHAR(100),
    item_id      INT,
    section_id   INT,
    first_value  VARCHAR(255),
    second_value VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS form_template_field (
    form_code VARCHAR(100),
    position  INT,
    field_id  VARCHAR(100),
    label     VARCHAR(255)
);

-- Learners' transcript records, one per enrollment (CourseRepository, LearningRecordDao, EnrollmentProcessor, ...)
CREATE TABLE IF NOT EXISTS TRANSCRIPT (
    ENROLLMENT_ID     VARCHAR(100) PRIMARY KEY,
    USER_ID           VARCHAR(100) NOT NULL,
    COURSE_ID         VARCHAR(100),
    SESSION_ID        VARCHAR(100),
    CLIENT_ID         VARCHAR(100),
    GROUP_ID          VARCHAR(100),
    SOURCE            VARCHAR(30),
    SOURCE_ID         VARCHAR(100),
    ENROLLMENT_CODE   VARCHAR(100),
    STATUS            VARCHAR(30),
    LATEST_STATUS     VARCHAR(30),
    TIME_ZONE_KEY     VARCHAR(100),
    REGISTRATION_DATE TIMESTAMP,
    START_DATE        TIMESTAMP,
    END_DATE          TIMESTAMP,
    COMPLETION_DATE   TIMESTAMP,
    PASSED_DATE       TIMESTAMP,
    ACQUIRED_DATE     TIMESTAMP,
    EXPIRY_DATE       TIMESTAMP,
    COMPLETED_COUNT   INT,
    TOTAL_COUNT       INT,
    ACTIVE            CHAR(1) DEFAULT 'Y'
);

-- The entries a course session offers with an enrollment, with their prices and dates (CatalogLookup)
CREATE TABLE IF NOT EXISTS catalog_entry_price (
    session_id VARCHAR(100) NOT NULL,
    entry_key  VARCHAR(100) NOT NULL,
    price      DECIMAL(12, 2),
    entry_date TIMESTAMP,
    PRIMARY KEY (session_id, entry_key)
);

-- Catalog entries paid for with enrollments (PaymentSummary)
CREATE TABLE IF NOT EXISTS catalog_payment (
    id           VARCHAR(100) PRIMARY KEY,
    user_id      VARCHAR(100),
    course_id    VARCHAR(100),
    offering_id  VARCHAR(100),
    title        VARCHAR(255),
    entry_key    VARCHAR(100),
    price        VARCHAR(50),
    detail       VARCHAR(255),
    entry_date   VARCHAR(50),
    invoice_id   INT,
    signature_id VARCHAR(100),
    paid_at      TIMESTAMP
);

-- The shop's products by id, which the cart prices (tx.catalog.payment.CartSummary)
CREATE TABLE IF NOT EXISTS product (
    id              VARCHAR(100) PRIMARY KEY,
    price           DECIMAL(12, 2) NOT NULL,
    secondary_price DECIMAL(12, 2) NOT NULL,
    rate            DECIMAL(12, 2) NOT NULL,
    secondary_rate  DECIMAL(12, 2) NOT NULL,
    currency_code   VARCHAR(3) NOT NULL,
    details         VARCHAR(255),
    shipping_days   INT DEFAULT 0 NOT NULL
);

-- Data generation (tx.system.datagenerate): learning objects filed under alias codes (CatalogQueries), a group's
-- learning objects in order (WorkflowDao), saved learning objects (SetLearningObject), catalog items per user
-- (CatalogItemManager) and the parameters each data load reads (ImportSettings)
CREATE TABLE IF NOT EXISTS learning_object_alias (
    alias_code VARCHAR(100) NOT NULL,
    object_id  VARCHAR(100) NOT NULL
);

CREATE TABLE IF NOT EXISTS group_learning_object (
    group_id   VARCHAR(100) NOT NULL,
    object_id  VARCHAR(100) NOT NULL,
    sort_order INT          DEFAULT 0 NOT NULL
);

CREATE TABLE IF NOT EXISTS learning_object (
    id    VARCHAR(100) PRIMARY KEY,
    code  VARCHAR(100),
    title VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS catalog_item (
    item_id VARCHAR(100) NOT NULL,
    user_id VARCHAR(100) NOT NULL,
    PRIMARY KEY (item_id, user_id)
);

CREATE TABLE IF NOT EXISTS data_load_parameter (
    load_code      VARCHAR(100) NOT NULL,
    parameter_name VARCHAR(100) NOT NULL
);

-- The rows of the CSV data loads, value by value under their columns (the export service's stand-in, ExportManager)
CREATE TABLE IF NOT EXISTS data_load_row (
    job_id       VARCHAR(100) NOT NULL,
    load_code    VARCHAR(100) NOT NULL,
    row_no       INT          NOT NULL,
    column_name  VARCHAR(100) NOT NULL,
    column_value VARCHAR(4000)
);

-- Files of the content repository by path, and its folders (dao.appl.repository.RepositoryDao)
CREATE TABLE IF NOT EXISTS repository_item (
    path      VARCHAR(1000) NOT NULL,
    folder_id VARCHAR(100),
    file_id   VARCHAR(100),
    deleted   BOOLEAN DEFAULT FALSE
);
CREATE TABLE IF NOT EXISTS repository_folder (
    folder_id VARCHAR(100) PRIMARY KEY,
    is_public BOOLEAN DEFAULT FALSE
);

-- TCC utilization reports (custom.tcc.data.RatioQueries): busy and total hours per user and week, with the user's
-- attributes 4 and 8, organizations on levels 2-4 and filter code; the organizations each user manages; the filter
-- codes each user may report on
CREATE TABLE IF NOT EXISTS tcc_utilization (
    user_id     VARCHAR(100) NOT NULL,
    attribute4  VARCHAR(255),
    attribute8  VARCHAR(255),
    org_level2  VARCHAR(100),
    org_level3  VARCHAR(100),
    org_level4  VARCHAR(100),
    filter_id   VARCHAR(100),
    week_no     INT          NOT NULL,
    year_no     INT          NOT NULL,
    busy_hours  DOUBLE       DEFAULT 0 NOT NULL,
    total_hours DOUBLE       DEFAULT 0 NOT NULL,
    recorded_at TIMESTAMP    NOT NULL
);

CREATE TABLE IF NOT EXISTS tcc_org_manager (
    user_id VARCHAR(100) NOT NULL,
    org_id  VARCHAR(100) NOT NULL
);

CREATE TABLE IF NOT EXISTS tcc_filter_access (
    user_id   VARCHAR(100) NOT NULL,
    filter_id VARCHAR(100) NOT NULL
);

-- Kaiser report R129K (custom.kaiser.tx.ReportR129K): the hours each user has, by date, title and code
CREATE TABLE IF NOT EXISTS kaiser_hours (
    user_id    VARCHAR(100) NOT NULL,
    entry_date TIMESTAMP,
    title      VARCHAR(255),
    code       VARCHAR(100),
    hours      DOUBLE
);

-- Launch codes of AICC sessions, read into learners' course lists (aicc.api.data.session.AiccSession)
CREATE TABLE IF NOT EXISTS aicc_session (
    session_id  VARCHAR(100) PRIMARY KEY,
    launch_code VARCHAR(255)
);

-- Enrollments that learners flagged in their course lists (FlaggedCourseDao)
CREATE TABLE IF NOT EXISTS flagged_course (
    enrollment_id VARCHAR(100) PRIMARY KEY
);

-- Language bundles of courses, by scope (LanguageBundleDao, LanguageBundleMappers)
CREATE TABLE IF NOT EXISTS language_bundle (
    bundle_id     VARCHAR(100) NOT NULL,
    scope         VARCHAR(20)  NOT NULL,
    course_id     VARCHAR(100),
    curriculum_id VARCHAR(100),
    is_primary    BOOLEAN,
    language      VARCHAR(20),
    title         VARCHAR(255),
    PRIMARY KEY (bundle_id, scope)
);

-- Course offerings: each course's id, module code, title and kind, its owner and number of sessions (CourseOffering, WorkflowDao.findId)
CREATE TABLE IF NOT EXISTS course_offering (
    id            VARCHAR(100) PRIMARY KEY,
    code          VARCHAR(100),
    title         VARCHAR(255),
    item_type     VARCHAR(30),
    owner_id      VARCHAR(100),
    session_count INT DEFAULT 0
);

-- Content packages queued for import into a version of a course, one row per message (ContentPackageImportTask)
CREATE TABLE IF NOT EXISTS content_package_queue (
    id             INT PRIMARY KEY,
    file_path      VARCHAR(500) NOT NULL,
    attribute_name VARCHAR(100),
    course_code    VARCHAR(100) NOT NULL,
    version        INT NOT NULL,
    details        VARCHAR(255),
    label          VARCHAR(255),
    title          VARCHAR(255),
    course_id      VARCHAR(100)
);

-- The dated meetings of a course term (SessionSummaryDao)
CREATE TABLE IF NOT EXISTS term_session (
    id         VARCHAR(100) PRIMARY KEY,
    term_id    VARCHAR(100) NOT NULL,
    start_date TIMESTAMP,
    end_date   TIMESTAMP
);

-- activity report rows (newreports/generators/dao/r508/R508Dao reads all columns; the report picks them by name)
CREATE TABLE IF NOT EXISTS report_activity (
    user_id       VARCHAR(100),
    first_name    VARCHAR(100),
    last_name     VARCHAR(100),
    org_id        VARCHAR(100),
    item_code     VARCHAR(100),
    item_title    VARCHAR(400),
    action_code   VARCHAR(100),
    status        INT,
    time_zone     VARCHAR(100),
    activity_date TIMESTAMP
);

-- Texts loaded from text files into message bundles, by bundle, locale and key (custom.jlr.loader)
CREATE TABLE IF NOT EXISTS text_bundle (
    bundle_name VARCHAR(100)  NOT NULL,
    locale      VARCHAR(20)   NOT NULL,
    text_key    VARCHAR(255)  NOT NULL,
    text        VARCHAR(4000),
    PRIMARY KEY (bundle_name, locale, text_key)
);

-- Exam results (tx.test.deliver.ShowResult): the score of each section of an attempt (ScoreRecord) and the attempts
-- that an attempt's result page sums up (ResultSummary)
CREATE TABLE IF NOT EXISTS exam_section_score (
    session_key    VARCHAR(100) NOT NULL,
    item_number    INT          NOT NULL,
    title          VARCHAR(255),
    points         INT          DEFAULT 0 NOT NULL,
    correct_count  INT          DEFAULT 0 NOT NULL,
    score          REAL         DEFAULT 0 NOT NULL,
    weight         REAL         DEFAULT 0 NOT NULL,
    elapsed_millis BIGINT       DEFAULT 0 NOT NULL,
    start_time     BIGINT       DEFAULT 0 NOT NULL,
    end_time       BIGINT       DEFAULT 0 NOT NULL,
    percent_based  BOOLEAN      DEFAULT FALSE NOT NULL,
    pass_score     REAL         DEFAULT 0 NOT NULL,
    PRIMARY KEY (session_key, item_number)
);

CREATE TABLE IF NOT EXISTS exam_attempt_result (
    session_key VARCHAR(100) NOT NULL,
    attempt     INT          NOT NULL,
    label       VARCHAR(255),
    href        VARCHAR(1000),
    score       REAL         DEFAULT 0 NOT NULL,
    max_score   REAL         DEFAULT 0 NOT NULL
);

-- Course revisions with their workflow states, sent to MEKP clients (CourseRevisionDao, WorkflowDao.getRevisionIdMap)
CREATE TABLE IF NOT EXISTS course_revision (
    revision_id    VARCHAR(100) PRIMARY KEY,
    title          VARCHAR(255),
    workflow_state VARCHAR(60)
);

-- Mails put in the outbox, one row per recipient (core.Mailer)
CREATE TABLE IF NOT EXISTS mail_outbox (
    sender       VARCHAR(255),
    recipient_id VARCHAR(100) NOT NULL,
    is_copy      CHAR(1)      DEFAULT 'N',
    subject      VARCHAR(1000),
    body         CLOB,
    locale       VARCHAR(20),
    queued_at    TIMESTAMP
);

-- The learners of a program (site code and course number), one section each (ChargeLookup.findSections)
CREATE TABLE IF NOT EXISTS program_section (
    section_id          VARCHAR(100) PRIMARY KEY,
    program_site_code   VARCHAR(100) NOT NULL,
    program_course      VARCHAR(100) NOT NULL,
    site_code           VARCHAR(100) NOT NULL,
    administrator_setup BOOLEAN      DEFAULT FALSE
);

-- The courses of a program, with the session enrolled in and when (CourseDao.findChargeLines)
CREATE TABLE IF NOT EXISTS program_course (
    program_site_code VARCHAR(100) NOT NULL,
    program_course    VARCHAR(100) NOT NULL,
    course_id         VARCHAR(100) NOT NULL,
    item_type         VARCHAR(30),
    offering_id       VARCHAR(100),
    term_id           VARCHAR(100),
    enrollable        BOOLEAN      DEFAULT TRUE,
    enrollment_rule   VARCHAR(30)  DEFAULT 'IMMEDIATE'
);

-- Course sessions (terms) by session id: ChargeIndex reads their title, status and time zone; the session sync
-- (custom.sessionsync, CourseTerm.save) also keeps the id requests name them by, a schedule text, the key of the
-- external meeting, who changed them and when; their instructors
CREATE TABLE IF NOT EXISTS course_session (
    session_id        VARCHAR(100) PRIMARY KEY,
    course_id         VARCHAR(100),
    session_code      VARCHAR(100),
    title             VARCHAR(255),
    enrollment_status VARCHAR(30),
    time_zone         VARCHAR(100),
    schedule          VARCHAR(255),
    external_key      VARCHAR(100),
    modified_by       VARCHAR(100),
    last_modified     TIMESTAMP
);

CREATE TABLE IF NOT EXISTS course_session_instructor (
    session_id VARCHAR(100) NOT NULL,
    user_id    VARCHAR(100) NOT NULL
);

-- The items of course sessions, with their flags and points (CourseDao, CourseSessionDao)
CREATE TABLE IF NOT EXISTS session_item (
    session_id  VARCHAR(100) NOT NULL,
    course_id   VARCHAR(100) NOT NULL,
    item_id     VARCHAR(100) NOT NULL,
    item_type   VARCHAR(30),
    mandatory   INT DEFAULT 0 NOT NULL,
    active      INT DEFAULT 1 NOT NULL,
    deleted     INT DEFAULT 0 NOT NULL,
    points      REAL DEFAULT 0 NOT NULL,
    modified_by VARCHAR(100)
);

-- WebEx meetings of course sessions (SessionRecordDao) and the WebEx site of each course (SettingsLookup)
CREATE TABLE IF NOT EXISTS webex_session (
    course_code    VARCHAR(100) NOT NULL,
    term_id        VARCHAR(100) NOT NULL,
    session_key    VARCHAR(100),
    password       VARCHAR(100),
    status         VARCHAR(30),
    join_url       VARCHAR(1000),
    attendee_count INT DEFAULT 0,
    last_modified  TIMESTAMP
);

CREATE TABLE IF NOT EXISTS webex_site (
    course_code VARCHAR(100) PRIMARY KEY,
    site_url    VARCHAR(1000)
);

-- News editing (tx.transaction.news.EditNews): the tests articles may carry (TestDao), the news categories
-- (ArticleListDao), the target entries of articles (ArticleDao.findEntries) and the restrictions of organizations
-- (Organization.getRestrictions)
CREATE TABLE IF NOT EXISTS exam (
    id        VARCHAR(100) PRIMARY KEY,
    exam_type INT          NOT NULL,
    available BOOLEAN      DEFAULT TRUE NOT NULL
);

CREATE TABLE IF NOT EXISTS news_category (
    id   VARCHAR(100) PRIMARY KEY,
    name VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS article_target (
    article_id   VARCHAR(100) NOT NULL,
    flag         VARCHAR(30)  NOT NULL,
    target_value VARCHAR(255),
    start_time   TIMESTAMP,
    end_time     TIMESTAMP
);

CREATE TABLE IF NOT EXISTS organization_restriction (
    organization_id VARCHAR(100) NOT NULL,
    restriction     VARCHAR(100) NOT NULL
);

-- saved user-search criteria (appl/filter/QueryBuilder, UserFilter): one row per value of a criterion field
CREATE TABLE IF NOT EXISTS user_criteria (
    user_id          VARCHAR(100) NOT NULL,
    field            VARCHAR(100) NOT NULL,
    criterion_value  VARCHAR(4000),
    start_date       TIMESTAMP,
    end_date         TIMESTAMP,
    negate           INT DEFAULT 0,
    offset_amount    INT DEFAULT 0,
    restriction_unit INT DEFAULT 0,
    date_kind        VARCHAR(10),
    company_id       VARCHAR(100),
    created_on       TIMESTAMP,
    updated_on       TIMESTAMP
);

-- objects, job profiles and user attribute extensions that saved criteria name (dao/competency/CriteriaDao)
CREATE TABLE IF NOT EXISTS user_criteria_item (
    user_id VARCHAR(100) NOT NULL,
    item_id VARCHAR(100) NOT NULL
);

CREATE TABLE IF NOT EXISTS user_criteria_profile (
    user_id    VARCHAR(100) NOT NULL,
    profile_id VARCHAR(100) NOT NULL
);

CREATE TABLE IF NOT EXISTS user_criteria_extension (
    user_id      VARCHAR(100) NOT NULL,
    extension_id VARCHAR(100) NOT NULL
);

-- organization admin (appl/organization/OrganizationService): stored e-signature settings of organizations,
-- the clients organizations belong to, and the locations, cost centers and regions that organizations name by code
CREATE TABLE IF NOT EXISTS organization_signature_setting (
    organization_id VARCHAR(100) NOT NULL,
    name            VARCHAR(100) NOT NULL,
    setting_value   VARCHAR(200),
    update_meaning  VARCHAR(200)
);

CREATE TABLE IF NOT EXISTS client_organization (
    client_id       VARCHAR(100) NOT NULL,
    organization_id VARCHAR(100) NOT NULL
);

CREATE TABLE IF NOT EXISTS location (
    id   VARCHAR(100) PRIMARY KEY,
    code VARCHAR(100) NOT NULL
);

CREATE TABLE IF NOT EXISTS cost_center (
    id   VARCHAR(100) PRIMARY KEY,
    code VARCHAR(100) NOT NULL
);

CREATE TABLE IF NOT EXISTS region (
    id   VARCHAR(100) PRIMARY KEY,
    code VARCHAR(100) NOT NULL
);

-- Self-registration (tx.user.SetSelfRegistrationTX): the options of the form's select fields (SelfRegistrationTX),
-- the users' primary organization (UserOrganizationDao), when users first and last reached the site
-- (UserAttributeDao) and the mail templates (KeyFormatSender)
CREATE TABLE IF NOT EXISTS registration_option (
    option_group INT          NOT NULL,
    option_value VARCHAR(100) NOT NULL,
    label        VARCHAR(255),
    sort_order   INT          DEFAULT 0 NOT NULL
);

CREATE TABLE IF NOT EXISTS user_primary_organization (
    user_id         VARCHAR(100) PRIMARY KEY,
    organization_id VARCHAR(100)
);

CREATE TABLE IF NOT EXISTS user_access (
    user_id      VARCHAR(100) PRIMARY KEY,
    first_access TIMESTAMP,
    last_access  TIMESTAMP
);

CREATE TABLE IF NOT EXISTS mail_template (
    template_id VARCHAR(100) NOT NULL,
    language    VARCHAR(20),
    subject     VARCHAR(1000),
    body        CLOB
);

-- Notification and course rules by id, with their names and texts (appl.keyformat.RuleResolver)
CREATE TABLE IF NOT EXISTS RULE_DEFINITION (
    RULE_ID   VARCHAR(100) PRIMARY KEY,
    RULE_NAME VARCHAR(255),
    RULE_TEXT CLOB
);

-- Users' pictures (UserImageService)
CREATE TABLE IF NOT EXISTS user_image (
    user_id    VARCHAR(100) PRIMARY KEY,
    image_path VARCHAR(500)
);

-- Job profiles (JobProfileDao.findById/findByIds/findIdsByFilter), with their primary language bundle's text
CREATE TABLE IF NOT EXISTS job_profile (
    id                       VARCHAR(100) PRIMARY KEY,
    code                     VARCHAR(100),
    image_file               VARCHAR(500),
    catalog_id               INT,
    minimum_competency_count INT DEFAULT 0,
    self_service_allowed     BOOLEAN DEFAULT FALSE,
    active                   BOOLEAN DEFAULT TRUE,
    featured                 BOOLEAN DEFAULT FALSE,
    bundle_id                VARCHAR(100),
    base_language            VARCHAR(20),
    title                    VARCHAR(500),
    description              VARCHAR(4000)
);

-- Catalogs of job profiles (dao.competency.ModuleDisplayInfo)
CREATE TABLE IF NOT EXISTS job_profile_catalog (
    id    INT PRIMARY KEY,
    title VARCHAR(500)
);

-- How job profiles came to users (ObfuscationFlags.findAssignmentInfo/findAssignmentTypes, LoopFlags)
CREATE TABLE IF NOT EXISTS job_profile_assignment (
    job_profile_id  VARCHAR(100) NOT NULL,
    user_id         VARCHAR(100) NOT NULL,
    assignment_type VARCHAR(100),
    type_title_key  VARCHAR(200),
    assigned_by     VARCHAR(100),
    rule_name       VARCHAR(200),
    assigned_on     TIMESTAMP,
    PRIMARY KEY (job_profile_id, user_id)
);

-- The competencies that job profiles ask for (DrillDownDao)
CREATE TABLE IF NOT EXISTS job_profile_competency (
    job_profile_id VARCHAR(100) NOT NULL,
    competency_id  VARCHAR(100) NOT NULL,
    PRIMARY KEY (job_profile_id, competency_id)
);

-- Competencies that users hold, at a level, until an expiry date if any (ObfuscationFlags.findUserCompetencies, DrillDownDao)
CREATE TABLE IF NOT EXISTS user_competency (
    user_id       VARCHAR(100) NOT NULL,
    competency_id VARCHAR(100) NOT NULL,
    level_id      VARCHAR(100),
    level_rank    INT,
    expires_on    TIMESTAMP,
    PRIMARY KEY (user_id, competency_id)
);

-- The courses that count towards competencies (appl.manager.ProfileRowBinder)
CREATE TABLE IF NOT EXISTS competency_course (
    competency_id VARCHAR(100) NOT NULL,
    course_id     VARCHAR(100) NOT NULL,
    PRIMARY KEY (competency_id, course_id)
);

-- Structured-content transcripts written by appl.course.CourseTranscriptWriter: the courses' descriptors
-- (CourseAccessor, CourseGroup.findLaunchInfo), content organizations (ContentOrganization.load), runtime sessions
-- (aicc.runtime.data.session.AiccSession), transcript nodes, folders and threaded nodes (TranscriptStore),
-- recorded entries (CourseRepository) and processed entries (ContextManager.markEntryProcessed)
CREATE TABLE IF NOT EXISTS course_descriptor (
    course_id       VARCHAR(100) NOT NULL,
    version         VARCHAR(50),
    locale          VARCHAR(20),
    catalog_id      VARCHAR(100),
    filter_sql      VARCHAR(1000),
    launcher_type   INT,
    organization_id VARCHAR(100),
    root_id         VARCHAR(100)
);
CREATE TABLE IF NOT EXISTS content_organization_node (
    organization_id VARCHAR(100) NOT NULL,
    node_id         VARCHAR(100) NOT NULL,
    parent_id       VARCHAR(100),
    item_id         VARCHAR(100),
    position        INT
);
CREATE TABLE IF NOT EXISTS aicc_runtime_session (
    session_id VARCHAR(100) PRIMARY KEY,
    course_id  VARCHAR(100),
    content_id VARCHAR(100),
    user_id    VARCHAR(100),
    started_at TIMESTAMP,
    closed     BOOLEAN DEFAULT FALSE
);
CREATE TABLE IF NOT EXISTS transcript_node (
    session_id    VARCHAR(100),
    node_id       VARCHAR(100),
    transcript_id VARCHAR(100)
);
CREATE TABLE IF NOT EXISTS transcript_link (
    transcript_id VARCHAR(100),
    node_id       VARCHAR(100),
    status        INT
);
CREATE TABLE IF NOT EXISTS transcript_node_link (
    parent_transcript_id VARCHAR(100),
    transcript_id        VARCHAR(100),
    node_id              VARCHAR(100)
);
CREATE TABLE IF NOT EXISTS transcript_recorded (
    enrollment_id VARCHAR(100),
    course_id     VARCHAR(100)
);
CREATE TABLE IF NOT EXISTS transcript_entry_processed (
    user_id      VARCHAR(100),
    processed_at TIMESTAMP
);
ALTER TABLE TRANSCRIPT ADD COLUMN IF NOT EXISTS LAST_UPDATED_BY VARCHAR(100);
ALTER TABLE TRANSCRIPT ADD COLUMN IF NOT EXISTS LAST_UPDATED_DATE TIMESTAMP;
ALTER TABLE TRANSCRIPT ADD COLUMN IF NOT EXISTS STATUS_NOTE VARCHAR(1000);

-- Lookup entries of the catalog item form's selects (core.EntryCache): the system languages, user groups and the roles users hold
CREATE TABLE IF NOT EXISTS system_language (
    code     VARCHAR(20) PRIMARY KEY,
    name_key VARCHAR(100)
);
CREATE TABLE IF NOT EXISTS user_group (
    id   VARCHAR(100) PRIMARY KEY,
    name VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS user_role (
    user_id   VARCHAR(100) NOT NULL,
    role_name VARCHAR(100) NOT NULL
);

-- Virtual-classroom links of learning objects (TranscriptLinker): title and URL
CREATE TABLE IF NOT EXISTS classroom_link (
    learning_id VARCHAR(100) PRIMARY KEY,
    title       VARCHAR(500),
    url         VARCHAR(1000)
);

-- How far users got in their courses (dao.appl.assignment.AssignmentRepository)
CREATE TABLE IF NOT EXISTS course_progress (
    user_id          VARCHAR(100) NOT NULL,
    course_id        VARCHAR(100) NOT NULL,
    percent_complete INT,
    PRIMARY KEY (user_id, course_id)
);

-- Training resources booked by session events (ResourceEntryLoader)
CREATE TABLE IF NOT EXISTS training_resource (
    id                 VARCHAR(100) PRIMARY KEY,
    name               VARCHAR(200),
    attribute_value    VARCHAR(200),
    training_center_id VARCHAR(100),
    capacity           INT DEFAULT 1 NOT NULL,
    minutes_before     INT DEFAULT 0 NOT NULL,
    minutes_after      INT DEFAULT 0 NOT NULL
);

-- Stored events of the booking schedule, one row per event and resource, by kind (ScheduleSource)
CREATE TABLE IF NOT EXISTS schedule_event (
    id          VARCHAR(100) NOT NULL,
    source      VARCHAR(60)  NOT NULL,
    resource_id VARCHAR(100) NOT NULL,
    session_id  VARCHAR(100),
    name        VARCHAR(200),
    start_time  TIMESTAMP,
    end_time    TIMESTAMP
);

-- Approval workflows of course sessions (WorkflowDao.loadBySessionIds)
CREATE TABLE IF NOT EXISTS session_workflow (
    session_id  VARCHAR(100) NOT NULL,
    workflow_id VARCHAR(100) NOT NULL
);

-- Report wizard definitions (appl.report.wizard): the chosen columns and group columns in order, the criteria
-- (operators joined by commas) and the aggregates per column (Y/N flags)
CREATE TABLE IF NOT EXISTS report_wizard_column (
    report_id    VARCHAR(100) NOT NULL,
    column_name  VARCHAR(100) NOT NULL,
    group_column CHAR(1)      NOT NULL,
    position     INT          NOT NULL
);

CREATE TABLE IF NOT EXISTS report_wizard_criteria (
    report_id     VARCHAR(100) NOT NULL,
    column_name   VARCHAR(100) NOT NULL,
    operators     VARCHAR(200),
    criteria_code VARCHAR(255),
    display_value VARCHAR(255),
    position      INT          NOT NULL
);

CREATE TABLE IF NOT EXISTS report_wizard_aggregate (
    report_id     VARCHAR(100) NOT NULL,
    column_name   VARCHAR(100) NOT NULL,
    is_count      CHAR(1),
    is_sum        CHAR(1),
    is_average    CHAR(1),
    is_minimum    CHAR(1),
    is_maximum    CHAR(1),
    is_subtotal   CHAR(1),
    is_percentage CHAR(1)
);

-- Reports placed on users' dashboards (tx.dashboard.DashboardReportDao)
CREATE TABLE IF NOT EXISTS dashboard_report (
    user_id   VARCHAR(100) NOT NULL,
    report_id VARCHAR(100) NOT NULL
);

-- Objects that users opened (core.AccessLog)
CREATE TABLE IF NOT EXISTS access_log (
    user_id     VARCHAR(100) NOT NULL,
    object_id   VARCHAR(100),
    object_type VARCHAR(60),
    action_code INT,
    access_time TIMESTAMP
);

-- Exam attempts through the API (api.attempt.AttemptHandlerBase): sessions with their items and answers
-- (appl.exam.ExamSession, AnswerItem, question.type.QuestionType), exams' scored questions (ExamQuestionQuery),
-- question scores (exam.records.QuestionScore), waits before a retake (ExamRecord.getBlacklistTime), content
-- resources (appl.content.ContentItemDao) and course launches (aicc.runtime.session.store.AiccSession)
CREATE TABLE IF NOT EXISTS exam_session (
    session_id     VARCHAR(100) PRIMARY KEY,
    exam_id        VARCHAR(100),
    transcript_id  VARCHAR(100),
    enrollment_id  VARCHAR(100),
    user_id        VARCHAR(100),
    language       VARCHAR(20),
    remote_address VARCHAR(100),
    started_at     TIMESTAMP,
    submitted      BOOLEAN DEFAULT FALSE,
    score          REAL
);
CREATE TABLE IF NOT EXISTS exam_session_item (
    session_id   VARCHAR(100) NOT NULL,
    position     INT          NOT NULL,
    question_key VARCHAR(100),
    question_id  VARCHAR(100),
    choice_type  INT,
    score        REAL DEFAULT 0,
    saved        BOOLEAN DEFAULT FALSE
);
CREATE TABLE IF NOT EXISTS exam_answer (
    answer_id   VARCHAR(100) PRIMARY KEY,
    session_id  VARCHAR(100),
    item        INT,
    choice      INT,
    question_id VARCHAR(100),
    answer      VARCHAR(1000)
);
CREATE TABLE IF NOT EXISTS exam_detail (
    serial_no      VARCHAR(100) PRIMARY KEY,
    question_count INT
);
CREATE TABLE IF NOT EXISTS answer_sheet (
    regist_id       VARCHAR(100),
    organization_id INT,
    exam_admin_id   INT,
    question_no     INT,
    response        INT
);
CREATE TABLE IF NOT EXISTS answer_score (
    regist_id       VARCHAR(100),
    organization_id INT,
    exam_admin_id   INT,
    score           REAL,
    status          INT,
    last_updated_by VARCHAR(100),
    last_updated    TIMESTAMP
);
CREATE TABLE IF NOT EXISTS answer_key (
    item_id    VARCHAR(100) PRIMARY KEY,
    answer_key VARCHAR(1000)
);
CREATE TABLE IF NOT EXISTS answer (
    regist_id       VARCHAR(100),
    organization_id INT,
    activity_id     INT,
    answer          VARCHAR(1000)
);
CREATE TABLE IF NOT EXISTS exam_scored_question (
    exam_id      VARCHAR(100) NOT NULL,
    position     INT          NOT NULL,
    question_key VARCHAR(100),
    points       REAL DEFAULT 0,
    objective    BOOLEAN DEFAULT TRUE
);
CREATE TABLE IF NOT EXISTS question_score (
    session_id VARCHAR(100),
    position   INT,
    score      REAL
);
CREATE TABLE IF NOT EXISTS exam_blacklist (
    exam_title VARCHAR(100),
    user_id    VARCHAR(100),
    until      TIMESTAMP
);
CREATE TABLE IF NOT EXISTS content_resource (
    item_id     VARCHAR(100) PRIMARY KEY,
    runtime_env VARCHAR(30),
    test_id     VARCHAR(100),
    href        VARCHAR(1000)
);
CREATE TABLE IF NOT EXISTS course_launch (
    enrollment_id VARCHAR(100),
    launched_at   TIMESTAMP
);
ALTER TABLE exam_record ADD COLUMN IF NOT EXISTS exam_title VARCHAR(100);
ALTER TABLE exam_record ADD COLUMN IF NOT EXISTS attempted_at TIMESTAMP;
-- The base and total values and the comment of a record, as the exam regrade reads them
ALTER TABLE exam_record ADD COLUMN IF NOT EXISTS base_value REAL;
ALTER TABLE exam_record ADD COLUMN IF NOT EXISTS total_value REAL;
ALTER TABLE exam_record ADD COLUMN IF NOT EXISTS comment_text VARCHAR(1000);

-- Enrollments of the courses that take an exam, as the exam regrade lists them (dao.appl.exam.EnrollmentDao)
CREATE TABLE IF NOT EXISTS exam_enrollment (
    exam_code       VARCHAR(100) NOT NULL,
    course_code     VARCHAR(100) NOT NULL,
    term_id         VARCHAR(100),
    section_code    VARCHAR(100),
    enrollment_code VARCHAR(100) NOT NULL,
    user_id         VARCHAR(100),
    status          VARCHAR(30),
    remarks         VARCHAR(1000),
    tag             VARCHAR(100),
    first_name      VARCHAR(100),
    middle_name     VARCHAR(100),
    last_name       VARCHAR(100)
);

-- Points given to the questions of an exam by regrading them (dao.appl.exam.score.ScoreAdjuster)
CREATE TABLE IF NOT EXISTS score_adjustment (
    exam_code       VARCHAR(100) NOT NULL,
    question_number INT          NOT NULL,
    points          REAL         DEFAULT 0 NOT NULL
);

-- Files attached to queued mails (appl.keyformat.NoticeDispatcher), one row per recipient and file
CREATE TABLE IF NOT EXISTS mail_attachment (
    recipient_id VARCHAR(100) NOT NULL,
    subject      VARCHAR(255),
    file_path    VARCHAR(1000) NOT NULL,
    file_name    VARCHAR(255),
    queued_at    TIMESTAMP
);

-- Report templates (dao.report.template.ReportTemplateDAO): one row per property
CREATE TABLE IF NOT EXISTS report_template (
    template_name  VARCHAR(100) NOT NULL,
    property_name  VARCHAR(100) NOT NULL,
    property_value VARCHAR(4000)
);

-- Report schedules that newreports.ScheduledReportTask runs: the schedule's key and the user who set it up
-- (Scheduler.createReport), as whom it runs; the rest of a schedule is kept by newreports.Scheduler, whose SQL is hidden
CREATE TABLE IF NOT EXISTS report_schedule (
    schedule_key VARCHAR(100) PRIMARY KEY,
    owner_id     VARCHAR(100) NOT NULL
);

-- Stored outputs of scheduled report runs (core.completion.ScheduleCleanup removes those of deleted schedules)
CREATE TABLE IF NOT EXISTS report_output (
    schedule_key VARCHAR(100) NOT NULL,
    report_key   VARCHAR(100),
    file_path    VARCHAR(1000),
    created_at   TIMESTAMP
);

-- Forum categories, forums, posts, tags, comments, attachments and post texts (appl.forum, dao.forum)
CREATE TABLE IF NOT EXISTS forum_category (
    id   INT PRIMARY KEY,
    name VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS forum_message (
    id          INT PRIMARY KEY,
    category_id INT NOT NULL,
    author_id   VARCHAR(100),
    title       VARCHAR(255),
    description VARCHAR(1000),
    visibility  INT DEFAULT 0 NOT NULL,
    closed      CHAR(1) DEFAULT '0' NOT NULL
);

CREATE TABLE IF NOT EXISTS forum_post (
    id          INT PRIMARY KEY,
    category_id INT NOT NULL,
    forum_id    INT NOT NULL,
    parent_id   INT DEFAULT 0 NOT NULL,
    topic_id    INT DEFAULT 0 NOT NULL,
    author_id   VARCHAR(100),
    content     VARCHAR(4000),
    body_id     BIGINT,
    posted_at   TIMESTAMP
);

CREATE TABLE IF NOT EXISTS forum_tag (
    category_id INT NOT NULL,
    forum_id    INT NOT NULL,
    tag         VARCHAR(200) NOT NULL
);

CREATE TABLE IF NOT EXISTS object_tag (
    object_type INT NOT NULL,
    object_id   INT NOT NULL,
    tag         VARCHAR(200) NOT NULL
);

CREATE TABLE IF NOT EXISTS object_comment (
    user_id     VARCHAR(100),
    object_type INT NOT NULL,
    object_id   INT NOT NULL,
    message     VARCHAR(4000)
);

CREATE TABLE IF NOT EXISTS forum_attachment (
    post_id   INT NOT NULL,
    forum_id  INT NOT NULL,
    file_id   VARCHAR(255),
    file_name VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS content_text (
    id        VARCHAR(40) PRIMARY KEY,
    kind      INT,
    author_id VARCHAR(100),
    content   CLOB,
    html      CHAR(1)
);

-- Objects made for a forum (workflows, sessions, courses: link_kind WORKFLOW, SESSION, COURSE), removed with it
CREATE TABLE IF NOT EXISTS forum_link (
    forum_id  INT NOT NULL,
    link_kind VARCHAR(20) NOT NULL,
    object_id VARCHAR(100) NOT NULL
);

-- Users assigned to an object (directly, or through a group of user_group_member)
CREATE TABLE IF NOT EXISTS object_member (
    object_id     INT NOT NULL,
    resource_type VARCHAR(30) NOT NULL,
    user_id       VARCHAR(100),
    group_id      VARCHAR(100)
);

CREATE TABLE IF NOT EXISTS user_group_member (
    group_id VARCHAR(100) NOT NULL,
    user_id  VARCHAR(100) NOT NULL
);

-- Members of certifications (appl.certification.Member) and the dates on which users attained them
CREATE TABLE IF NOT EXISTS certification_member (
    id        VARCHAR(100) PRIMARY KEY,
    parent_id VARCHAR(100),
    name      VARCHAR(200)
);

CREATE TABLE IF NOT EXISTS certification_member_date (
    member_id   VARCHAR(100) NOT NULL,
    user_id     VARCHAR(100) NOT NULL,
    attained_on TIMESTAMP
);

-- Output files of reports run as a batch (newreports.BatchReportGenerator)
CREATE TABLE IF NOT EXISTS batch_report (
    file_path  VARCHAR(1000) NOT NULL,
    owner_id   VARCHAR(100),
    title      VARCHAR(400),
    created_at TIMESTAMP
);

-- Stored stage reports (tx.report.StageQuery, report R303): the sections in order, and the texts of their
-- tables by part (rows, products, groups, counts, totals, details, ...), layer, row and column
CREATE TABLE IF NOT EXISTS stage_report_section (
    report_id     VARCHAR(100) NOT NULL,
    section_no    INT NOT NULL,
    section_type  INT NOT NULL,
    title         VARCHAR(400),
    subject       VARCHAR(400),
    subtitle      VARCHAR(400),
    description   VARCHAR(1000),
    selection     VARCHAR(400),
    summary       VARCHAR(1000),
    total         VARCHAR(100),
    grand_total   VARCHAR(100),
    start_label   VARCHAR(200),
    end_label     VARCHAR(200),
    numeric_value INT
);

CREATE TABLE IF NOT EXISTS stage_report_value (
    report_id  VARCHAR(100) NOT NULL,
    section_no INT NOT NULL,
    part       VARCHAR(50) NOT NULL,
    layer      INT NOT NULL,
    row_no     INT NOT NULL,
    col_no     INT NOT NULL,
    text       VARCHAR(1000)
);

-- Learners' attempts at a course's exam, listed by the exam review (ExamAttemptDao, ProfileRowBinder)
CREATE TABLE IF NOT EXISTS exam_attempt (
    record_id    VARCHAR(100) PRIMARY KEY,
    course_id    VARCHAR(100) NOT NULL,
    term_code    VARCHAR(100),
    user_id      VARCHAR(100) NOT NULL,
    session_key  VARCHAR(100),
    status       INT,
    grade        VARCHAR(30),
    comment_text VARCHAR(1000)
);

-- Rule values per code, assessment part and question sequence (appl.exam.rules RuleEntry, ValueRecord, ValueMapper)
CREATE TABLE IF NOT EXISTS exam_rule_entry (
    rule_code    VARCHAR(100) NOT NULL,
    attribute_id INT NOT NULL,
    seq_no       INT NOT NULL,
    rule_value   VARCHAR(1000),
    PRIMARY KEY (rule_code, attribute_id, seq_no)
);
CREATE TABLE IF NOT EXISTS exam_rule_text (
    rule_code    VARCHAR(100) NOT NULL,
    attribute_id INT NOT NULL,
    seq_no       INT NOT NULL,
    text_value   VARCHAR(4000),
    PRIMARY KEY (rule_code, attribute_id, seq_no)
);
CREATE TABLE IF NOT EXISTS exam_rule_label (
    rule_code    VARCHAR(100) NOT NULL,
    attribute_id INT NOT NULL,
    seq_no       INT NOT NULL,
    label        VARCHAR(1000),
    PRIMARY KEY (rule_code, attribute_id, seq_no)
);

-- Assessment parts of exams (dao.appl.exam.assessment.AssessmentPartDao)
CREATE TABLE IF NOT EXISTS assessment_part (
    part_id   INT NOT NULL,
    exam_code VARCHAR(100) NOT NULL,
    part_name VARCHAR(200),
    PRIMARY KEY (part_id, exam_code)
);

-- Choices of questions in order (dao.appl.question.choices ChoiceList, ChoiceSet)
CREATE TABLE IF NOT EXISTS question_choice (
    question_id VARCHAR(100) NOT NULL,
    seq_no      INT NOT NULL,
    label       VARCHAR(1000),
    PRIMARY KEY (question_id, seq_no)
);

-- Catalog items and their courses as the Thales reports group them (dao.catalog.items)
CREATE TABLE IF NOT EXISTS report_catalog_item (
    item_code VARCHAR(100) PRIMARY KEY
);
CREATE TABLE IF NOT EXISTS report_catalog_entry (
    item_code VARCHAR(100) NOT NULL,
    course_id VARCHAR(100) NOT NULL,
    PRIMARY KEY (item_code, course_id)
);
-- The date of a question pool (dao.question.QuestionPoolLoader)
ALTER TABLE question_pool ADD COLUMN IF NOT EXISTS created_date TIMESTAMP;

-- The exam objects linked to the question pools they draw from (appl.exam.ExamLinks)
CREATE TABLE IF NOT EXISTS exam_pool_link (
    object_id INT,
    pool_id   INT
);

-- The entries of a question pool and the users permitted on it (appl.question.QuestionPoolDao)
CREATE TABLE IF NOT EXISTS question_pool_entry (
    code       VARCHAR(100),
    pool_id    INT,
    permission VARCHAR(100),
    user_id    VARCHAR(100)
);
CREATE TABLE IF NOT EXISTS question_pool_user (
    pool_id INT,
    user_id VARCHAR(100)
);
ALTER TABLE question_pool ADD COLUMN IF NOT EXISTS prefix VARCHAR(50);
ALTER TABLE question_pool ADD COLUMN IF NOT EXISTS threshold REAL;
ALTER TABLE question_pool ADD COLUMN IF NOT EXISTS pool_limit INT;
ALTER TABLE question_pool ADD COLUMN IF NOT EXISTS weight REAL;
ALTER TABLE question_pool ADD COLUMN IF NOT EXISTS period VARCHAR(20);
ALTER TABLE question_pool ADD COLUMN IF NOT EXISTS flag BOOLEAN;

CREATE TABLE IF NOT EXISTS capacity_placement (
    placement_id VARCHAR(64) PRIMARY KEY,
    name         VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS catalog_session_type (
    type_id VARCHAR(64) PRIMARY KEY,
    code    VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS equivalency_rule (
    rule_id       VARCHAR(64),
    learning_id   VARCHAR(64),
    substitute_id VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS reserved_seat (
    module_id VARCHAR(64),
    term_id   VARCHAR(64),
    seats     INT
);

-- xAPI (Tin Can) statements as they were received (RawStatement), by learner; the statement log converts them
CREATE TABLE IF NOT EXISTS tincan_statement (
    id        VARCHAR(64) PRIMARY KEY,
    user_id   VARCHAR(100) NOT NULL,
    statement CLOB NOT NULL,
    stored    TIMESTAMP NOT NULL
);

-- The versions of courses, and the content imported into each (CourseOfferingDao, CourseImport)
CREATE TABLE IF NOT EXISTS course_version (
    course_id      VARCHAR(100) NOT NULL,
    bundle_id      VARCHAR(100),
    version_number INT          NOT NULL,
    details        VARCHAR(1000)
);
CREATE TABLE IF NOT EXISTS course_content (
    course_id      VARCHAR(100),
    version_number INT,
    item_id        VARCHAR(100) NOT NULL,
    title          VARCHAR(255),
    imported_by    VARCHAR(100)
);

-- Tracked transactions of inbound program-session requests (TrackingHelper) and the audit trail of the changes
-- made within them (AuditLogger)
CREATE TABLE IF NOT EXISTS tracked_transaction (
    id          VARCHAR(64) PRIMARY KEY,
    started_at  TIMESTAMP,
    finished_at TIMESTAMP
);

CREATE TABLE IF NOT EXISTS audit_trail (
    transaction_id VARCHAR(64),
    object_id      VARCHAR(100),
    action         VARCHAR(50),
    logged_at      TIMESTAMP
);

-- Question-bank items as the question editor saves them (assessment.ItemPersister): the content of each item's
-- kind of question and its numbered entries (dao.appl.question.records, appl.question.grading.GradedQuestion),
-- attachments (dao.item.ItemAttachments), index entries (appl.question.QuestionIndex), status and labels
-- (dao.item.PaymentSummary), and the users' entries in question pools (assessment.EntryCallback)
CREATE TABLE IF NOT EXISTS question_content (
    question_id  VARCHAR(100) PRIMARY KEY,
    text         VARCHAR(4000),
    description  VARCHAR(4000),
    hint         VARCHAR(4000),
    reference    VARCHAR(4000),
    header       VARCHAR(4000),
    footer       VARCHAR(4000),
    item_value   INT,
    value_text   VARCHAR(200),
    flag         BOOLEAN,
    active       BOOLEAN,
    sort_order   INT,
    answer_count INT,
    result_text  VARCHAR(4000),
    answer_text  VARCHAR(4000),
    notes        VARCHAR(4000),
    updated_by   VARCHAR(100),
    updated_date TIMESTAMP
);
CREATE TABLE IF NOT EXISTS question_content_entry (
    question_id VARCHAR(100),
    kind        VARCHAR(20),
    seq_no      INT,
    text        VARCHAR(4000)
);
CREATE TABLE IF NOT EXISTS question_attachment (
    question_id  VARCHAR(100),
    seq_no       INT,
    file_name    VARCHAR(500),
    updated_by   VARCHAR(100),
    updated_date TIMESTAMP
);
CREATE TABLE IF NOT EXISTS question_index (
    question_id VARCHAR(100),
    entry_id    INT
);
CREATE TABLE IF NOT EXISTS question_item_status (
    question_id  VARCHAR(100) PRIMARY KEY,
    status       INT,
    updated_by   VARCHAR(100),
    updated_date TIMESTAMP
);
CREATE TABLE IF NOT EXISTS question_label (
    question_id  VARCHAR(100) PRIMARY KEY,
    label1       VARCHAR(200),
    label2       VARCHAR(200),
    label3       VARCHAR(200),
    label4       VARCHAR(200),
    updated_by   VARCHAR(100),
    updated_date TIMESTAMP
);
CREATE TABLE IF NOT EXISTS question_pool_member (
    entry_id    INT PRIMARY KEY,
    pool_id     INT,
    user_id     VARCHAR(100),
    object_type VARCHAR(100)
);

-- The category of a question (appl.article.ArticleSettings.findField) and the options of the drop-down dynamic
-- attributes, each a key with the resource key of its label (the detail report's ReportBase)
ALTER TABLE question ADD COLUMN IF NOT EXISTS category VARCHAR(200);
CREATE TABLE IF NOT EXISTS dynamic_attribute_choice (
    attribute_id VARCHAR(100) NOT NULL,
    choice_key   VARCHAR(100) NOT NULL,
    label_key    VARCHAR(200) NOT NULL,
    PRIMARY KEY (attribute_id, choice_key)
);

-- Fresenius course import (custom.fresenius.courseimport): enrollment policies by name (PolicyNameLookup), evaluation
-- templates (EvaluationTemplateDao), the resource catalog (ResourceCatalog, ResourceDao), the revisions of a course's
-- content resource (ResourceImportable) and the errors imports met (ImportLog)
CREATE TABLE IF NOT EXISTS ENROLLMENT_POLICY (
    POLICY_ID   VARCHAR(100) PRIMARY KEY,
    POLICY_NAME VARCHAR(255) NOT NULL
);
CREATE TABLE IF NOT EXISTS evaluation_template (
    code          VARCHAR(100) PRIMARY KEY,
    name          VARCHAR(255) NOT NULL,
    template_type VARCHAR(30)
);
CREATE TABLE IF NOT EXISTS resource_catalog (
    code        VARCHAR(100) PRIMARY KEY,
    type        VARCHAR(30),
    title       VARCHAR(255),
    bundle_code VARCHAR(100),
    description VARCHAR(1000)
);
CREATE TABLE IF NOT EXISTS content_revision (
    item_id       VARCHAR(100) NOT NULL,
    revision_id   INT          NOT NULL,
    revision_date TIMESTAMP,
    href          VARCHAR(1000)
);
CREATE TABLE IF NOT EXISTS import_error (
    item_id   VARCHAR(100),
    message   VARCHAR(4000),
    logged_at TIMESTAMP
);

-- Test forms published as tests (appl.ar.assessment.Assessment, appl.exam.Publisher): the pages of each form or test and
-- the questions on them with their answer keys, the language versions of each form with its pages' texts, the list
-- of numbers each keeps (PointsTable), the points of each question (test_score), the record and log of each
-- publishing, and the access code of each test
CREATE TABLE IF NOT EXISTS test_form_page (
    form_id       VARCHAR(100) NOT NULL,
    page_id       VARCHAR(100) NOT NULL,
    page_no       INT          NOT NULL,
    title         VARCHAR(255),
    random        BOOLEAN DEFAULT FALSE,
    score_mode    VARCHAR(1),
    display_score REAL DEFAULT 0,
    max_score     REAL DEFAULT 0,
    score         INT  DEFAULT 0,
    updated_by    VARCHAR(100),
    updated_on    TIMESTAMP
);
CREATE TABLE IF NOT EXISTS test_form_item (
    form_id     VARCHAR(100) NOT NULL,
    page_id     VARCHAR(100) NOT NULL,
    position    INT          NOT NULL,
    question_id VARCHAR(100),
    answer      VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS test_form_version (
    version_id VARCHAR(100) PRIMARY KEY,
    form_id    VARCHAR(100) NOT NULL,
    language   VARCHAR(20),
    is_primary BOOLEAN DEFAULT FALSE,
    title      VARCHAR(255),
    label      VARCHAR(255),
    owner_id   VARCHAR(100),
    updated_by VARCHAR(100),
    updated_on TIMESTAMP
);
CREATE TABLE IF NOT EXISTS test_form_page_text (
    version_id VARCHAR(100) NOT NULL,
    page_id    VARCHAR(100) NOT NULL,
    title      VARCHAR(255),
    text       VARCHAR(4000)
);
CREATE TABLE IF NOT EXISTS test_form_points (
    form_id  VARCHAR(100) NOT NULL,
    position INT          NOT NULL,
    points   INT
);
CREATE TABLE IF NOT EXISTS test_score (
    form_id     VARCHAR(100) NOT NULL,
    question_id VARCHAR(100) NOT NULL,
    points      REAL
);
CREATE TABLE IF NOT EXISTS test_publication (
    id              VARCHAR(100) PRIMARY KEY,
    form_id         VARCHAR(100) NOT NULL,
    test_id         VARCHAR(100) NOT NULL,
    credit          REAL,
    expires         BOOLEAN,
    expiration_date TIMESTAMP,
    approved        BOOLEAN,
    updated_by      VARCHAR(100),
    updated_on      TIMESTAMP
);
CREATE TABLE IF NOT EXISTS test_form_update_log (
    form_id    VARCHAR(100) NOT NULL,
    test_id    VARCHAR(100) NOT NULL,
    updated_on TIMESTAMP
);
ALTER TABLE exam ADD COLUMN IF NOT EXISTS access_code VARCHAR(20);
