#!/usr/bin/env bash
# Run by the pom (antrun) with the resolved dependencies: unpacks each AAR, puts its classes on the
# class path, makes R for the app and every library package with aapt, and tells Robolectric where
# the linked resources are.
set -euo pipefail
out=target
rm -rf $out/aar $out/r
mkdir -p $out/aar $out/r $out/classes $out/test-classes/com/android/tools
res=()
pkgs=()
for a in $(tr ':' '\n' <<<"$1" | grep '\.aar$'); do
    d=$out/aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d $out/classes; fi
    done
    if [ -d "$d/res" ]; then
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
            -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
        find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" -m -J $out/r -F $out/resources.ap_
javac -nowarn -d $out/classes $(find $out/r -name '*.java')
echo "android_resource_apk=$PWD/$out/resources.ap_" > $out/test-classes/com/android/tools/test_config.properties
