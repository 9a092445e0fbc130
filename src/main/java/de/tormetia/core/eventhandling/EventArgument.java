package de.tormetia.core.eventhandling;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The arguments for the events are always passed as map containing different real arguments/
 * parameters. For getting or adding these arguments from the controlling class the
 * EEventTypeArguments are used - for example the name of the newly created project would be
 * retrieved by calling EventArgument's-Object.get(EEventTypeArguments.PROJECT_NAME).
 *
 */
public class EventArgument
{
    /** The map containing the arguments for one event. */
    private Map<String, Object> args = new LinkedHashMap<String, Object>();

    /**
     * Instantiates a new event argument.
     */
    public EventArgument()
    {
        super();
    }

    /**
     * Adds the argument.
     *
     * @param key
     *            the key
     * @param arg
     *            the arg
     * @return the old or NULL if the key did not exist
     */
    public Object add(String key, Object arg)
    {
        // Re-adding a key replaces the value but keeps its first position in iteration order. Null
        // values are allowed, so a null result does not prove the key was absent.
        return args.put(key, arg);
    }

    /**
     * Gets the argument.
     *
     * @param key
     *            the key
     * @return the argument or NULL if the argument did not exist
     */
    public Object get(String key)
    {
        return args.get(key);
    }

    /**
     * Removes the argument.
     *
     * @param key
     *            the key
     * @return The old argument or NULL, if argument did not exist
     */
    public Object remove(String key)
    {
        return args.remove(key);
    }

    /**
     * Gets the args.
     *
     * @return the args
     */
    public Map<String, Object> getArgs()
    {
        // Returns the live map; changes through it alter these arguments.
        return args;
    }

    /**
     * Sets the args.
     *
     * @param args
     *            the args
     */
    public void setArgs(Map<String, Object> args)
    {
        // Replaces the map, so ordering and null handling then follow the given map.
        this.args = args;
    }

}
