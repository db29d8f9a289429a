#!/usr/bin/env bash
# Run by the build (pom.xml): unpacks the AARs that Maven copied into target/aar and target/aar-test, puts
# their classes on the class path, makes R and the resource package with Debian's aapt, and tells
# Robolectric where the app's manifest and resources are.
set -eu
cd "$(dirname "$0")/target"
res=()
packages=()
for kind in aar aar-test; do
    classes=classes
    [ $kind = aar-test ] && classes=test-classes
    mkdir -p $classes
    for aar in $kind/*.aar; do
        dir=${aar%.aar}
        rm -rf "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d $classes -x 'META-INF/*'
        done
        if [ $kind = aar ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
            # aapt 1 reads no <id name="x"/> shorthand.
            grep -rl '<id name=' "$dir/res" | xargs -r sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g'
            res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
        fi
    done
done
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F resources.ap_
cat > test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$(cd ../src/main && pwd)/AndroidManifest.xml
android_resource_apk=$PWD/resources.ap_
android_custom_package=com.bravaro.suvichar
EOF
