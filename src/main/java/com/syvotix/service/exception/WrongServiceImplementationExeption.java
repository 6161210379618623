/*
 * ServicesProvider throws this when the configured class builds an object that does not implement
 * the requested interface. The message names both.
 */
package com.syvotix.service.exception;

public class WrongServiceImplementationExeption extends Exception {

    private static final long serialVersionUID = -2697672041297705975L;

    public WrongServiceImplementationExeption(Object serviceImplementation, Class<?> serviceInterface) {
        super("Class " + serviceImplementation.getClass().getName() + " doesn't implement " + serviceInterface.getName());
    }

}
