/*
 * Starts the server in a fixed order: settings, database provider, ContextManager, schema script,
 * log directory, then a Jetty handler holding the transaction servlet and the Spring REST servlet,
 * then the scheduler, the topic feed and, when enabled, Exchange calendar binding. Failures in the
 * database setup or schema run propagate out of start before anything is served. Failures of the
 * log directory, scheduler and calendar binding are caught and reported once through report, and a
 * failed scheduler is left null. stop shuts down the parts start created.
 */
package com.lorlator.txserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;

import com.lorlator.appl.exchange.ExchangeCalendarSync;
import com.lorlator.appl.exchange.ExchangeServerEntry;
import com.lorlator.appl.serde.TopicFeed;
import com.lorlator.clock.DatabaseConnectionProvider;
import com.lorlator.core.ContextManager;
import com.lorlator.core.Settings;
import com.lorlator.core.scheduler.QuartzTaskScheduler;
import com.lorlator.dao.exchange.ExchangeServerDao;
import com.lorlator.runtime.state.AppState;
import com.lorlator.util.log.AppLogger;

/**
 * The program's start: reads the settings file, creates the ContextManager, opens the database
 * (and runs its schema), serves the transactions and the REST controllers over HTTP and starts the
 * task scheduler. A service that cannot start is reported once; the rest goes on serving.
 */
public final class TxServer {

    /** The settings file, shipped with the main code. */
    static final String SETTINGS_FILE = "/txserver.properties";
    /**
     * Classpath resource read in full by runSchema on every start.
     */
    static final String SCHEMA_FILE = "/schema.sql";

    /** The services reported as not started. */
    static final Set<String> REPORTED = Collections.synchronizedSet(new HashSet<String>());

    private final Server server;
    private final ContextManager contextManager;
    private final Timer memoryMonitorTimer;
    private final QuartzTaskScheduler scheduler;
    /** The consumer of the Kafka topic that the settings name; none where they name no topic. */
    private TopicFeed<?> topicFeed;

    /**
     * Private, so start is the only way to get an instance.
     */
    private TxServer(Server server, ContextManager contextManager, Timer memoryMonitorTimer, QuartzTaskScheduler scheduler) {
        this.server = server;
        this.contextManager = contextManager;
        this.memoryMonitorTimer = memoryMonitorTimer;
        this.scheduler = scheduler;
    }

    /**
     * join blocks the main thread until the Jetty server stops.
     */
    public static void main(String[] args) throws Exception {
        TxServer txServer = start(loadSettings());
        System.out.println("Serving on http://" + txServer.server.getURI().getHost() + ":" + txServer.getPort() + "/");
        txServer.server.join();
    }

    static Properties loadSettings() throws IOException {
        Properties properties = new Properties();
        // Read through a UTF-8 reader because Properties.load on a bare stream would decode as
        // ISO-8859-1.
        try (InputStream in = TxServer.class.getResourceAsStream(SETTINGS_FILE)) {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        return properties;
    }

    /**
     * The schema runs before the HTTP server starts, so requests never reach tables that are not
     * yet created. A failing schema statement throws out of start and nothing is served.
     */
    public static TxServer start(Properties properties) throws Exception {
        Settings settings = new Settings(properties);
        DatabaseConnectionProvider database = new DatabaseConnectionProvider(settings.getString("db.url", null), settings.getString("db.user", ""),
                settings.getString("db.password", ""), new DatabaseConnectionProvider.Settings(settings.getBoolean("log.activity", false)));
        ContextManager contextManager = new ContextManager(settings, database);
        contextManager.setKeyDirectory(new File(settings.getString("dir.keys", "data/keys")));
        contextManager.setLogTarget(contextManager.getOperationLogger());
        runSchema(database);
        try {
            AppLogger.setLogDirectory(settings.getString("dir.logs", null));
        } catch (LinkageError e) {
            report("application log", e);
        }

        // Daemon thread, so the timer alone does not keep the JVM alive; stop cancels it.
        Timer memoryMonitorTimer = new Timer("memory-monitor", true);
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/");
        context.addServlet(new ServletHolder(new TransactionServlet(TransactionRegistry.classesByCode(), memoryMonitorTimer)), "/*");
        AnnotationConfigWebApplicationContext restContext = new AnnotationConfigWebApplicationContext();
        restContext.register(RestConfig.class);
        // The post-processor runs when the Spring context refreshes, so the ContextManager is
        // registered as a singleton before any controller that needs it is created.
        restContext.addBeanFactoryPostProcessor(beanFactory -> beanFactory.registerSingleton("contextManager", contextManager));
        ServletHolder restHolder = new ServletHolder(new RestDispatcherServlet(restContext));
        // A non-negative init order makes the REST servlet start with the server instead of on its
        // first request.
        restHolder.setInitOrder(1);
        context.addServlet(restHolder, "/api/*");

        Server server = new Server(new InetSocketAddress(settings.getString("http.host", "127.0.0.1"), settings.getInt("http.port", 8080)));
        server.setHandler(context);
        server.start();
        // The scheduler starts only after the server is serving; if it fails, startScheduler
        // returns null and the server keeps running without it.
        TxServer txServer = new TxServer(server, contextManager, memoryMonitorTimer, startScheduler(contextManager, settings));
        txServer.topicFeed = TopicFeed.start(settings);
        if (settings.getExchangeSettings().isEnabled()) {
            bindExchangeCalendars(database);
        }
        return txServer;
    }

    /** Binds, through the calendar sync, the calendar folder of each Exchange server that the settings name. */
    static void bindExchangeCalendars(DatabaseConnectionProvider database) {
        // The connection is released in finally whether binding succeeds or fails.
        Connection connection = database.getConnection(TxServer.class);
        try {
            for (ExchangeServerEntry server : new ExchangeServerDao(connection).listServers(null)) {
                ExchangeCalendarSync.newSync.apply(server).bindCalendarFolder();
            }
        } catch (Exception | LinkageError e) {
            report("exchange calendar sync", e);
        } finally {
            database.release(connection);
        }
    }

    /** Runs the schema file's statements (separated by ";" at line ends) on the database. */
    public static void runSchema(DatabaseConnectionProvider database) throws IOException, SQLException {
        StringBuilder script = new StringBuilder();
        // The whole script is read into memory before any statement runs.
        try (Reader reader = new InputStreamReader(TxServer.class.getResourceAsStream(SCHEMA_FILE), StandardCharsets.UTF_8)) {
            char[] buffer = new char[4096];
            // read returns -1 at end of input, which ends the loop.
            for (int n; (n = reader.read(buffer)) > 0;) {
                script.append(buffer, 0, n);
            }
        }
        Connection connection = database.getConnection(TxServer.class);
        try (Statement statement = connection.createStatement()) {
            // (?m) lets ^ and $ match at each line, so any line whose first non-blank text is --
            // is blanked. The split needs ; then optional whitespace and a line end or the end of
            // input. For example, "CREATE TABLE a (x INT);\n-- note\nCREATE TABLE b (y INT);"
            // yields two statements, while a ; followed by more text on the same line does not
            // split.
            for (String sql : script.toString().replaceAll("(?m)^\\s*--.*$", "").split(";\\s*(\\r?\\n|$)")) {
                // Skips pieces that hold only whitespace, such as those left by blank comment
                // lines.
                if (!sql.trim().isEmpty()) {
                    // Statements run in order on one connection, and the first failing one throws
                    // so the rest are not run.
                    statement.execute(sql);
                }
            }
        } finally {
            database.release(connection);
        }
    }

    /** Starts the task scheduler (Quartz, in memory) with the code's task records. */
    static QuartzTaskScheduler startScheduler(ContextManager contextManager, Settings settings) {
        // Declared outside the try so the catch can shut down a scheduler that was created but
        // failed to start.
        Scheduler quartz = null;
        try {
            Properties quartzProperties = new Properties();
            quartzProperties.setProperty(StdSchedulerFactory.PROP_SCHED_INSTANCE_NAME, settings.getString("scheduler.name", "tasks"));
            quartzProperties.setProperty("org.quartz.scheduler.skipUpdateCheck", "true");
            // An in-memory job store, so scheduled jobs do not outlive the process.
            quartzProperties.setProperty(StdSchedulerFactory.PROP_JOB_STORE_CLASS, "org.quartz.simpl.RAMJobStore");
            // Quartz reads the thread count as text, so the setting passes through as a string, 2
            // by default.
            quartzProperties.setProperty("org.quartz.threadPool.threadCount", settings.getString("scheduler.threads", "2"));
            quartz = new StdSchedulerFactory(quartzProperties).getScheduler();
            QuartzTaskScheduler scheduler = new QuartzTaskScheduler(AppState.current(), contextManager, quartz);
            scheduler.start();
            return scheduler;
        } catch (Exception | LinkageError e) {
            report("task scheduler", e);
            if (quartz != null) {
                try {
                    quartz.shutdown();
                } catch (Exception shutdownFailure) {
                    e.addSuppressed(shutdownFailure);
                }
            }
            return null;
        }
    }

    /** Reports, once per service, that it could not start. */
    static void report(String service, Throwable failure) {
        // Only the first failure of each service name is printed; later ones are dropped.
        if (REPORTED.add(service)) {
            System.err.println("[start] " + service + " could not start: " + failure);
        }
    }

    public int getPort() {
        // Reads the port actually bound by the first connector, which differs from http.port when
        // that is 0.
        return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    public ContextManager getContextManager() {
        return contextManager;
    }

    public void stop() throws Exception {
        // The scheduler is null when it failed to start.
        if (scheduler != null) {
            scheduler.stop();
        }
        if (topicFeed != null) {
            topicFeed.stop();
        }
        memoryMonitorTimer.cancel();
        server.stop();
    }
}
