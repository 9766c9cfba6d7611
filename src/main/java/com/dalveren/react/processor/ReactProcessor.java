/*
 * Annotation processor that turns classes marked @ReactRouter into a generated lookup class. init
 * reads the moduleName processor option and capitalizes it, and process collects each annotated
 * class's route string and qualified name. On the first round only, generateJavaClass writes a
 * class named after the module key plus ReactRouterMap into package com.dalveren.react. That class
 * holds a String constant per route and a static getReactRouterMap that fills a shared HashMap
 * from route to class literal.
 */
package com.dalveren.react.processor;

import com.dalveren.react.anotation.ReactRouter;
import com.dalveren.react.interfaces.IReactRouterSign;
import com.squareup.javapoet.FieldSpec;
import com.squareup.javapoet.JavaFile;
import com.squareup.javapoet.MethodSpec;
import com.squareup.javapoet.TypeSpec;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.TypeElement;
import javax.tools.Diagnostic;

import com.squareup.javapoet.ClassName;
import com.squareup.javapoet.CodeBlock;

import app.text3.StringUtils;

/**
 * ReactProcessor
 * 自定义注解处理器用于@ReactRouter注解，做模版Java File生成
 *
 * @see com.dalveren.react.anotation.ReactRouter  配合使用的注解
 * @see IReactRouterSign  继承标记
 */
public class ReactProcessor extends AbstractProcessor {

    /**
     * 工程模块化Key
     */
    private String mModuleName;

    /**
     * 路由表类是否已生成（每次编译只生成一次）
     */
    private boolean mGenerated;

    @Override
    public Set<String> getSupportedAnnotationTypes() {
        Set<String> types = new HashSet<>();
        types.add(ReactRouter.class.getName());
        return types;
    }

    @Override
    public synchronized void init(ProcessingEnvironment environment) {
        super.init(environment);
        // 读取module配置中的模块名称
        Map<String, String> options = processingEnv.getOptions();
        // Without the option, mModuleName stays null and the generated class is called
        // nullReactRouterMap; an empty value gives plain ReactRouterMap. Only a non-empty key is
        // capitalized.
        if (options != null) {
            mModuleName = options.get("moduleName");
            if (mModuleName != null && mModuleName.length() > 0) {
                mModuleName = StringUtils.capitalize(mModuleName);
            }
        }
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latestSupported();
    }

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        // 拿到所有被ReactRouter注解的Element，遍历并生成相应类文件相关内容
        Set<? extends Element> elementSet = roundEnv.getElementsAnnotatedWith(ReactRouter.class);
        // 此处用map保存注解内容
        Map<String, String> routerMaps = new HashMap<>();
        // Elements are visited in the order of the returned set. When two classes declare the same
        // route, the HashMap keeps whichever is reached last and the other is dropped without a
        // message.
        for (Element element : elementSet) {
            // 只处理标注在类上的注解
            if (element.getKind() == ElementKind.CLASS) {
                TypeElement typeElement = (TypeElement) element;
                // 类的全限定名
                String clsName = typeElement.getQualifiedName().toString();
                // 解析注解，将路由名称和实现该路由的Class，放入map集合中
                routerMaps.put(typeElement.getAnnotation(ReactRouter.class).value(), clsName);
            }
        }

        // 生成路由表类
        // Only the first round writes the class; the Filer would reject a second file with the
        // same name. Returning true claims @ReactRouter.
        if (!mGenerated) {
            // The flag is set on the first call whether or not any annotated class was found. An
            // empty first round therefore still writes a class with no routes, and classes that
            // first appear in later rounds never reach the generated map.
            mGenerated = true;
            generateJavaClass(routerMaps);
        }
        return true;
    }

    /**
     * 生成路由表类，其方法将路由名称和实现该路由的Class放入map集合中
     */
    private void generateJavaClass(Map<String, String> routerMaps) {
        TypeSpec.Builder helloBuilder = TypeSpec
                .classBuilder(mModuleName + "ReactRouterMap")
                .addSuperinterface(IReactRouterSign.class)  // 标记接口
                .addJavadoc("This class is generated automatically")
                .addModifiers(Modifier.PUBLIC);

        // 为每个路由名称生成常量字段
        Iterator<Map.Entry<String, String>> iterator = routerMaps.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            String field = next.getKey();
            // The second loop repeats this conversion, so each put statement names the constant
            // declared here, or uses the route string itself when no constant could be declared.
            String fieldName = StringUtils.toConstantCase(field);
            // FieldSpec.builder throws when the name is not a valid Java identifier. Catching the
            // exception here leaves that route without a constant instead of stopping generation,
            // and the stack trace goes to the processor's standard error.
            try {
                FieldSpec fieldSpec = FieldSpec.builder(String.class, fieldName).initializer("$S", field)
                        .addModifiers(Modifier.PUBLIC, Modifier.FINAL, Modifier.STATIC).build();
                helloBuilder.addField(fieldSpec);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // The generated map is a raw static HashMap shared by all callers. getReactRouterMap puts
        // every entry again on each call and returns that same instance, so repeated calls give
        // the same contents, and a caller that modifies the map changes it for everyone.
        FieldSpec mRouterMap = FieldSpec.builder(Map.class, "mRouterMap")
                .initializer("new $T<>()", ClassName.get(HashMap.class))
                .addModifiers(Modifier.PRIVATE, Modifier.STATIC).build();

        helloBuilder.addField(mRouterMap);

        // init map
        MethodSpec.Builder mapSpecBuilder = MethodSpec.methodBuilder("getReactRouterMap")
                .returns(Map.class)
                .addModifiers(Modifier.PUBLIC, Modifier.STATIC);

        // 根据mapping中的内容，逐个词条（Key为路由名称，Value为完整类名）添加到Map容器中
        Iterator<Map.Entry<String, String>> mapIterator = routerMaps.entrySet().iterator();
        while (mapIterator.hasNext()) {
            Map.Entry<String, String> next = mapIterator.next();

            String className = next.getValue();
            String field = next.getKey();
            String fieldName = StringUtils.toConstantCase(field);

            // Splitting at the last dot, com.x.pages.OrderPage gives package com.x.pages and
            // simple name OrderPage. ClassName uses these to emit an import and OrderPage.class.
            int index = className.lastIndexOf(".");
            int valueLength = className.length();

            String packageValueName = className.substring(0, index);
            String classValueName = className.substring(index + 1, valueLength);
            Object key = SourceVersion.isName(fieldName) ? fieldName : CodeBlock.of("$S", field);
            mapSpecBuilder.addStatement("mRouterMap.put($L, $T.class)", key,
                    ClassName.get(packageValueName, classValueName));
        }

        mapSpecBuilder.addStatement("return mRouterMap");

        MethodSpec mapSpec = mapSpecBuilder.build();

        helloBuilder.addMethod(mapSpec);
        TypeSpec make = helloBuilder.build();

        try {
            // Writing through the Filer hands the file to the compiler, which processes it in the
            // next round. An IOException is reported as an ERROR, which fails the build.
            JavaFile.builder("com.dalveren.react", make).build()
                    .writeTo(processingEnv.getFiler());
        } catch (IOException e) {
            processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR,
                    "Failed to write " + make.name + ": " + e.getMessage());
        }
    }
}
