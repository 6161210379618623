/*
 * ServicesProvider throws this when getService is passed a class that is not an interface.
 */
package com.syvotix.service.exception;

public class PassedClassIsNotAnInterfaceException extends Exception {

    private static final long serialVersionUID = -2697672041297705975L;

    public PassedClassIsNotAnInterfaceException(Class<?> serviceInterface) {
        super("Passed class " + serviceInterface.getName() + " is not an interface.");
    }

}
