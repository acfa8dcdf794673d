/*
 * Registers a DefaultConvertWrapper, created with its no-argument constructor, as the Spring bean
 * named convertWrapper.
 */
package com.calnelor.ultraman.datarule.sync.config;

import com.pelrirex.ultraman.api.management.convertor.executor.DefaultConvertWrapper;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ConvertConfig {

    /**
     * initiate and return convertWrapper
     * @return convertWrapper
     */
    @Bean("convertWrapper")
    public DefaultConvertWrapper convertWrapper(){
        return new DefaultConvertWrapper();
    }

}
