#!/bin/bash
# Unpacks the AndroidX/Material AARs that Maven copied into target/aar onto the class paths and
# links the app's and the libraries' resources with Debian's aapt; R comes from aapt.
set -e
cd "$(dirname "$0")"
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf target/aar/x
mkdir -p target/classes target/test-classes/com/android/tools target/generated-sources/r
res=(-S src/main/res)
pkgs=()
for scope in main test; do
    out=target/classes
    [ $scope = test ] && out=target/test-classes
    for aar in target/aar/$scope/*.aar; do
        [ $scope = test ] && [ -f "target/aar/main/$(basename "$aar")" ] && continue
        dir=target/aar/x/$(basename "$aar" .aar)
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d $out
        done
        [ $scope = main ] && [ -d "$dir/res" ] || continue
        # aapt v1 rejects a few forms in library res: rewrite them with the same meaning
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
            -e 's/<id name=/<item type="id" name=/g' \
            -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
            -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' {} +
        find "$dir/res" -path '*/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
        res+=(-S "$dir/res")
        pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
        if unzip -p "$dir/classes.jar" '*.class' | grep -aq "${pkg//.//}/R\\$"; then pkgs+=("$pkg"); fi
    done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml -I $fw "${res[@]}" \
    --extra-packages "$extra" -J target/generated-sources/r -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.zalradex.pikkuacademyfull
PROPS
