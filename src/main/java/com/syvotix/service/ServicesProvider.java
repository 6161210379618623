/*
 * Maps a service interface to a single cached implementation object. getService first reads a
 * shared static map without locking. On a miss it takes a class-wide lock, reads the
 * implementation class name from a properties lookup keyed by the interface name, creates the
 * object by reflection, checks its type and stores it. Every failure reaches the caller as an
 * unchecked RuntimeException. clearCache empties the map, so later lookups create new objects.
 */
package com.syvotix.service;

import com.syvotix.service.exception.ImplementationNotConfiguredException;
import com.syvotix.service.exception.PassedClassIsNotAnInterfaceException;
import com.syvotix.service.exception.WrongServiceImplementationExeption;
import com.syvotix.utils.PropertiesHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Provides access to the services required by the application. Reads instance implementation name from configuration
 * file and creates instances accordingly. Services instances are created as singletons.
 */
public class ServicesProvider {

    /**
     * All callers share this map. A concurrent map lets getService do its first lookup without the
     * lock while another thread inserts.
     */
    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<Class<?>, Object>();    
    
    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> serviceInterface) {        
       
        Object serviceInstance = services.get(serviceInterface);
        
        if (serviceInstance == null) {
            try {
                // Double-checked lookup so that each service is instantiated only once
                synchronized (ServicesProvider.class) {
                    // Looked up again under the lock because another thread may have stored an
                    // instance since the first lookup. Without this, a second instance would be
                    // created.
                    serviceInstance = services.get(serviceInterface);
                    if (serviceInstance == null) {                
                        if (!serviceInterface.isInterface()) {
                            throw new PassedClassIsNotAnInterfaceException(serviceInterface);
                        }
        
                        // The property key is the interface's fully qualified name, e.g.
                        // com.syvotix.service.datauploader.IDataUploader, and its value must be a
                        // fully qualified class name.
                        String implementationClassName = PropertiesHelper.getPropertyValue(ServicesProvider.class, serviceInterface.getName());
        
                        if (implementationClassName == null) {
                            throw new ImplementationNotConfiguredException(serviceInterface, PropertiesHelper.getPropertiesPath(ServicesProvider.class));
                        }
    
                        // Needs an accessible no-argument constructor. Failures to load or build
                        // the class come out as checked exceptions and are caught below.
                        serviceInstance = Class.forName(implementationClassName).newInstance();

                        if (!serviceInterface.isInstance(serviceInstance)) {
                            throw new WrongServiceImplementationExeption(serviceInstance, serviceInterface);
                        }
    
                        // The instance is stored only after the type check passes, so the map
                        // never holds an object of the wrong type.
                        services.put(serviceInterface, serviceInstance);    
                        
                    }
                }
            } catch (Exception exception) {
                // Wraps reflection errors and the three configuration exceptions so that callers
                // need no throws clause. Nothing is cached when any step fails.
                throw new RuntimeException(exception);
            }
        }
        
        // The unchecked cast rests on the isInstance check made before caching.
        return (T) serviceInstance;
    }
    
    /**
     * Drops every cached instance so that later lookups build new ones. References already handed
     * out stay in use.
     */
    public static void clearCache() {
        
        services.clear();
        
    }
    
}
