// Stand-in for the host platform's part in running one component of the plugin: creates it,
// calls its @Define method, then its execute with the given parameters, and prints the host's
// state.
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.plusmpm.util.scheduledTasks.AbstractAdvancedTask;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.component.ComponentDefinitionBuilder;
import com.valdador.pwfl.component.ParameterDefinitionBuilder;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.activity.ActivityEntity;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.process.ProcessEntity;
import com.valdador.pwfl.workflow.variable.Variable;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.hibernate.Session;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HostRunner {

    /**
     * Arguments: [component class, parameters JSON file, [process id, activity id]]. With none,
     * it only sets the host up (and seeds it, as the system properties say) and prints its state.
     */
    public static void main(String[] args) throws Exception {
        BasicConfigurator.configure();
        Logger.getRootLogger().setLevel(Level.INFO);
        Logger.getLogger("org.hibernate").setLevel(Level.ERROR);
        Host host = Host.fromSystemProperties();
        int status = 0;
        if (args.length > 0) {
            try {
                String result = host.inTransaction(() -> run(host, Class.forName(args[0]), Files.readString(Path.of(args[1])),
                        args.length > 3 ? args[2] : null, args.length > 3 ? args[3] : null));
                if (result != null) {
                    System.out.println(result);
                }
            } catch (Exception e) {
                System.out.println("Failed, rolled back: " + e.getMessage());
                status = 1;
            }
        }
        host.inTransaction(() -> printState(host.getSessionFactory().getCurrentSession()));
        host.getContext().close();
        System.exit(status);
    }

    /**
     * Runs the component as the host does; gives the text a scheduled task returns, else null.
     */
    public static String run(Host host, Class<?> componentClass, String parametersJson, String processId, String activityId) throws Exception {
        Object component = host.createComponent(componentClass);
        Method define = Arrays.stream(componentClass.getMethods())
                .filter(method -> method.isAnnotationPresent(Define.class))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException(componentClass.getName() + " has no @Define method"));
        ComponentDefinitionBuilder<?> builder = (ComponentDefinitionBuilder<?>) define.getParameterTypes()[0].getDeclaredConstructor().newInstance();
        define.invoke(component, builder);
        Parameters parameters = readParameters(builder, JsonParser.parseString(parametersJson).getAsJsonObject());

        if (component instanceof AbstractAdvancedTask) {
            Logger taskLogger = Logger.getLogger("task." + componentClass.getSimpleName());
            taskLogger.setLevel(Level.DEBUG);
            return ((AbstractAdvancedTask) component).execute(parameters, taskLogger);
        }
        ActivityService activityService = host.getContext().getBean(ActivityService.class);
        Map<String, Object> context = activityService.getActivityContext(processId, activityId);
        List<Variable> variables = new ArrayList<>();
        Method execute = Arrays.stream(componentClass.getMethods())
                .filter(method -> method.getName().equals("execute"))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException(componentClass.getName() + " has no execute method"));
        Object[] arguments = Arrays.stream(execute.getParameters()).map(argument -> {
            if (argument.getType() == Parameters.class) {
                return parameters;
            } else if (argument.getType() == ActivityContextMap.class) {
                return new ActivityContextMap(processId, activityId);
            } else if (argument.getType() == Variable.class && argument.isAnnotationPresent(Param.class)) {
                String name = parameters.get(argument.getName(), String.class);
                Variable variable = new Variable(name, context.get(name));
                variables.add(variable);
                return variable;
            }
            throw new IllegalArgumentException("Cannot bind argument " + argument.getName());
        }).toArray();
        try {
            execute.invoke(component, arguments);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
        Map<String, Object> values = new HashMap<>();
        variables.forEach(variable -> values.put(variable.getId(), variable.getValue()));
        activityService.setActivityContext(processId, activityId, values);
        return null;
    }

    /**
     * Refuses a missing required parameter; an absent optional one stays unset, so it reads as null.
     */
    private static Parameters readParameters(ComponentDefinitionBuilder<?> builder, JsonObject given) {
        Map<String, JsonElement> values = new HashMap<>();
        for (ParameterDefinitionBuilder<?> parameter : builder.getParameters()) {
            JsonElement value = given.get(parameter.getId());
            if (value == null && !parameter.isOptional()) {
                throw new IllegalArgumentException("Missing required parameter: " + parameter.getId());
            }
            if (value != null) {
                values.put(parameter.getId(), value);
            }
        }
        return new Parameters(values);
    }

    private static Void printState(Session session) {
        for (ProcessEntity process : session.createQuery("from ProcessEntity order by id", ProcessEntity.class).list()) {
            System.out.println("process " + process.getId() + " \"" + process.getName() + "\" ("
                    + process.getProcessDefinition().getProcessDefinitionId() + ")");
            new TreeMap<>(process.getVariables()).forEach((name, value) -> System.out.println("  " + name + " = " + value));
            session.createQuery("from ActivityEntity where process = :process order by activityId", ActivityEntity.class)
                    .setParameter("process", process)
                    .list()
                    .forEach(activity -> System.out.println("  activity " + activity.getActivityId() + " ("
                            + activity.getActivityDefinitionId() + "): " + activity.getActivityState().getName()
                            + (activity.getAction() == null ? "" : ", action " + activity.getAction())));
        }
        for (WfDocument document : session.createQuery("from WfDocument order by id", WfDocument.class).list()) {
            StringBuilder line = new StringBuilder("document " + document.getId() + " (" + document.getDocumentClass().getName() + ")");
            for (DocumentClassIndex index : document.getDocumentClass().getIndexes()) {
                line.append(" ").append(index.getName()).append("=").append(document.getIndexValues().getOrDefault(index.getId(), ""));
            }
            System.out.println(line);
            session.createQuery("from WfFile where document = :document order by version", WfFile.class)
                    .setParameter("document", document)
                    .list()
                    .forEach(file -> System.out.println("  file " + file.getId() + " " + file.getFileName() + " v" + file.getVersion()));
        }
        return null;
    }
}
