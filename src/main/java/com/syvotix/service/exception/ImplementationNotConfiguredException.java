/*
 * ServicesProvider throws this when no implementation class name is configured for an interface.
 * The message names the interface and the properties path.
 */
package com.syvotix.service.exception;

public class ImplementationNotConfiguredException extends Exception {

    private static final long serialVersionUID = -2697672041297705975L;

    public ImplementationNotConfiguredException(Class<?> serviceInterface, String propertiesPath) {
        super("Implementation of interface " + serviceInterface.getName() + " not configured. Please check " + propertiesPath);
    }

}
