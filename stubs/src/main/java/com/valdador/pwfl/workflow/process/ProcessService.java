// Stand-in for the host platform's process service; the plugin only injects it.
package com.valdador.pwfl.workflow.process;

public class ProcessService {
}
