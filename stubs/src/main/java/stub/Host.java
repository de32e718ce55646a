// Stand-in for the host platform: sets up its database (H2 through Hibernate) and the Spring
// context that the host gives this plugin, with the host services as beans.
package stub;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.workflow.activity.ActivityEntity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.activity.ActivityStateEntity;
import com.valdador.pwfl.workflow.process.ProcessDefinitionEntity;
import com.valdador.pwfl.workflow.process.ProcessEntity;
import com.valdador.pwfl.workflow.process.ProcessService;
import lombok.Getter;
import org.h2.tools.RunScript;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

@Getter
public class Host {
    public static final String PLUGIN_KEY = "plusautenti";
    private final SessionFactory sessionFactory;
    private final AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();

    /**
     * @param createSchema drops and creates the tables
     * @param seedScript   an SQL script run once the schema is there; null for none
     */
    public Host(String url, boolean createSchema, String seedScript) throws SQLException {
        Configuration configuration = new Configuration()
                .setProperty("hibernate.connection.url", url)
                .setProperty("hibernate.connection.username", "sa")
                .setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect")
                .setProperty("hibernate.current_session_context_class", "thread")
                .setProperty("hibernate.hbm2ddl.auto", createSchema ? "create" : "none");
        for (Class<?> entity : List.of(ProcessDefinitionEntity.class, ProcessEntity.class, ActivityStateEntity.class,
                ActivityEntity.class, DocumentClass.class, DocumentClassIndex.class, WfDocument.class, WfFile.class)) {
            configuration.addAnnotatedClass(entity);
        }
        sessionFactory = configuration.buildSessionFactory();
        if (seedScript != null) {
            RunScript.execute(url, "sa", "", seedScript, StandardCharsets.UTF_8, false);
        }

        context.registerBean(SessionFactory.class, () -> sessionFactory);
        context.registerBean(Plugin.class, () -> new Plugin(PLUGIN_KEY));
        for (Class<?> service : List.of(ActivityFinder.class, ActivityService.class, ProcessService.class, DocumentClassService.class,
                DocumentService.class, DocumentFinder.class, FileService.class, ConfigurationFileService.class)) {
            context.registerBean(service);
        }
        context.scan("com.valdador.plugin.plusautenti");
        context.refresh();
    }

    /**
     * The host set up from the system properties host.db.url, host.db.create and host.db.seed.
     */
    public static Host fromSystemProperties() throws SQLException {
        return new Host(System.getProperty("host.db.url", "jdbc:h2:./target/host"),
                Boolean.getBoolean("host.db.create"), System.getProperty("host.db.seed"));
    }

    /**
     * A component as the host creates it: its fields autowired from the plugin's context.
     */
    public <T> T createComponent(Class<T> componentClass) {
        return context.getAutowireCapableBeanFactory().createBean(componentClass);
    }

    /**
     * Runs the work in one transaction, rolled back when it throws.
     */
    public <T> T inTransaction(Callable<T> work) throws Exception {
        Transaction transaction = sessionFactory.getCurrentSession().beginTransaction();
        try {
            T result = work.call();
            transaction.commit();
            return result;
        } catch (Exception e) {
            transaction.rollback();
            throw e;
        }
    }
}
