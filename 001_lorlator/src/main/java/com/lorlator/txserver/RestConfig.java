package com.lorlator.txserver;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.context.annotation.RequestScope;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.PathMatchConfigurer;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.springframework.web.util.UrlPathHelper;

import com.lorlator.appl.mvcsupport.annotation.EkpTxMeta;
import com.lorlator.core.ContextManager;
import com.lorlator.transaction.TransactionContext;

/**
 * Spring MVC for the REST controllers: scans their packages and gives each request its
 * TransactionContext, with the metadata of the controller's {@link EkpTxMeta}. Controllers and services are
 * made at their first request, so that one whose class cannot initialise fails its own requests only.
 */
@Configuration
@EnableWebMvc
@ComponentScan(value = "com.lorlator.api", lazyInit = true)
@org.springframework.transaction.annotation.EnableTransactionManagement(proxyTargetClass = true)
public class RestConfig implements WebMvcConfigurer {

    /** The controllers' mappings name the full path (/api/...). */
    @Override
    public void configurePathMatch(PathMatchConfigurer configurer) {
        UrlPathHelper urlPathHelper = new UrlPathHelper();
        urlPathHelper.setAlwaysUseFullPath(true);
        configurer.setUrlPathHelper(urlPathHelper);
    }

    @Autowired
    private ContextManager contextManager;

    /** The responses' JSON writes course statuses, check types, Joda times and SQL timestamps with the API's serializers. */
    @Override
    public void extendMessageConverters(java.util.List<org.springframework.http.converter.HttpMessageConverter<?>> converters) {
        com.fasterxml.jackson.databind.module.SimpleModule module = new com.fasterxml.jackson.databind.module.SimpleModule();
        module.addSerializer(com.lorlator.appl.course.CourseStatus.class, new com.lorlator.api.rest.serializers.CourseSerializer());
        module.addSerializer(com.lorlator.appl.course.CourseItem.class, new com.lorlator.api.rest.serializers.CourseNameSerializer());
        module.addSerializer(org.joda.time.DateTime.class, new com.lorlator.api.rest.serializers.DateTimeSerializer());
        module.addSerializer(java.sql.Timestamp.class, new com.lorlator.api.rest.serializers.TimestampSerializer());
        for (org.springframework.http.converter.HttpMessageConverter<?> converter : converters) {
            if (converter instanceof org.springframework.http.converter.json.MappingJackson2HttpMessageConverter) {
                ((org.springframework.http.converter.json.MappingJackson2HttpMessageConverter) converter).getObjectMapper().registerModule(module);
            }
        }
    }

    /**
     * Hands each request its controller's {@link EkpTxMeta} and refuses a caller without a session
     * where the controller needs a signed-in user.
     */
    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(new HandlerInterceptor() {
            @Override
            public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws IOException {
                EkpTxMeta meta = handler instanceof HandlerMethod ? ((HandlerMethod) handler).getBeanType().getAnnotation(EkpTxMeta.class) : null;
                if (meta == null) {
                    return true;
                }
                request.setAttribute(TransactionMetaData.class.getName(), new ControllerMetaData(meta));
                if (meta.requiresAuthentication() && contextManager.getUserSession(request) == null) {
                    contextManager.requestAuthentication(request, response);
                    return false;
                }
                return true;
            }
        });
    }

    /** The services' transactions, on the request's connection. */
    @Bean
    public org.springframework.transaction.PlatformTransactionManager transactionManager() {
        return new RequestTransactionManager(transactionContext());
    }

    @Bean(destroyMethod = "close")
    @RequestScope
    public TransactionContext transactionContext() {
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();
        HttpServletRequest request = attributes.getRequest();
        return new TransactionContextImpl(contextManager, request, attributes.getResponse(), contextManager.getUserSession(request),
                (TransactionMetaData) request.getAttribute(TransactionMetaData.class.getName()));
    }
}
