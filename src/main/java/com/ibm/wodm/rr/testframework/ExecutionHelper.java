package com.ibm.wodm.rr.testframework;

import ilog.rules.engine.IlrParameterMap;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Typed wrapper around one ruleset. The request is stored under inputParamName, and the response
 * is read back under outputParamName.
 */
@SuppressWarnings("unchecked")
abstract class ExecutionHelper<RequestClazz,ResponseClazz> {
    
    private static Logger log = Logger.getLogger(ExecutionHelper.class.getName());

    private String inputParamName;
    
    private String outputParamName;
    
    private String rulesetPath;
    
    /**
     * The same map is reused on every call. Only inputParamName is written, so each call
     * overwrites that one entry.
     */
    private Map<String,Object> inputs = new HashMap<String,Object>();
    
    private Map<String,Object> outputs;
    
    public ExecutionHelper() {}
    
    public ExecutionHelper(String inputParamName, String outputParamName, String rulesetPath) {
        this.inputParamName   = inputParamName;
        this.outputParamName  = outputParamName;
        this.rulesetPath      = rulesetPath;
    }
    
    public static IlrParameterMap getParameterMap(Map<String,Object> map) {
        IlrParameterMap parms = new IlrParameterMap();
        for (String key : map.keySet()) {
            // Copies every entry. The map must be non-null.
            parms.setParameter(key, map.get(key));
        }
        return parms;
    }

    public static Map<String, Object> getMap(IlrParameterMap parms) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (Object key : parms.keySet()) {
            // Keys are cast to String, so a non-String key throws ClassCastException.
            map.put((String)key, parms.getObjectValue((String)key));
        }
        return map;
    }

    /**
     * @method logRequest()
     * @purpose Allows for Tracing of Requests (request level data).
     * @param input
     */
    public void logRequest(Map<String, Object> input) {
        
        StringBuffer buf = new StringBuffer();
        LogHelper.appendHeader("Request", buf);

        // Because of generic erasure this cast does not check the type. The value is passed on as
        // stored.
        RequestClazz request = (RequestClazz)input.get(inputParamName);
        log.info(buf.toString() + TestHelper.getXmlString(request));
        
    }

    /**
     * @method logResponse()
     * @purpose Allows for Tracing of Responses (response level data).
     * @param output
     */
    public void logResponse(Map<String, Object> output) {
        
        StringBuffer buf = new StringBuffer();
        LogHelper.appendHeader("Response", buf);
        
        ResponseClazz response = (ResponseClazz)output.get(outputParamName);
        log.info(buf.toString() + TestHelper.getXmlString(response));
        
    }

    /**
     * @method testExecuteRuleset()
     * @purpose Executes the ruleset with the given request as input parameter
     * and returns the output parameter as response
     * @param request
     * @return ResponseClazz
     */
    public ResponseClazz testExecuteRuleset(RequestClazz request, boolean trace) {

        inputs.put(inputParamName, request);

        try {
            outputs = executeRules(inputs, trace);
        } catch (Exception e) {
            // Checked exceptions are wrapped, so callers need no throws clause.
            throw new RuntimeException(e);
        }

        // Reads from the outputs field just set by executeRules.
        ResponseClazz response = (ResponseClazz)outputs.get(outputParamName);

        return response;

    }

    /**
     * @method executeRules
     * @purpose Convenience method to call the execution of Rules
     * @param inputs  - Map of parameters that will be used to call the Rule Set.
     * @param trace - Whether or not we want the Request and Response objects
     *        to be printed in the logs.
     * @return results - Map of parameters that was obtained by running the rules
     *         on the input parameters.
     * @throws Exception
     */
    public Map<String,Object> executeRules(Map<String,Object> inputs, boolean trace) throws Exception {
      
        Map<String,Object> results = null;
        
        AbstractEngine runner = Controller.getInstance().getEngine(rulesetPath);

        try {
            // if trace, then log the request
            if (trace) logRequest(inputs);
            // execute
            results = runner.executeRules(inputs);
            // if trace, then log the results            
            if (trace) logResponse(results);
        }
        finally { 
            // Runs even if logging or execution throws, so the engine's context is reset after
            // each call.
            runner.end(); 
        }
        
        return results;

    }
    
}
