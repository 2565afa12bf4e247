#!/usr/bin/env bash
# Build step (maven generate-sources): unpacks the AARs that maven copied into target/aar/{main,all}, merges their
# classes into target/aar/classes-main and classes-test, makes R and the resource apk with ONE aapt run, writes
# Robolectric's test_config.properties, and makes the stand-in server's certificate (target/stubs/keystore.p12).
set -euo pipefail
cd "$(dirname "$0")/.."
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
t=target/aar
rm -rf "$t/x" "$t/classes-main" "$t/classes-test" "$t/config" target/generated-sources/r
mkdir -p "$t/x" "$t/classes-main" "$t/classes-test" "$t/config/com/android/tools" target/generated-sources/r

res_args=(-S src/main/res)
packages=()
for aar in "$t"/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$t/x/$name"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$t/main/$name.aar" ]; then classes="$t/classes-main"; else classes="$t/classes-test"; fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    [ -f "$t/main/$name.aar" ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || [ -s "$dir/R.txt" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
    if [ -d "$dir/res" ]; then
        # aapt v1 rejects <id name="x"/> in values, format on android: attrs in styleables, and forward @id refs.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<id name="([^"]*)">[^<]*</id>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
        find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        res_args+=(-S "$dir/res")
    fi
done

rm -f "$t"/classes-*/META-INF/*.SF "$t"/classes-*/META-INF/*.RSA "$t"/classes-*/META-INF/*.DSA
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res_args[@]}" \
    -I "$framework" --extra-packages "$extra" -J target/generated-sources/r -F "$t/resources.ap_"

cat > "$t/config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.calnotro.twincitynissan
PROPS

if [ ! -f target/stubs/keystore.p12 ] || [ stubs/hosts -nt target/stubs/keystore.p12 ]; then
    rm -f target/stubs/keystore.p12
    mkdir -p target/stubs
    san=$(awk '!/^#/ {for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}' stubs/hosts 2>/dev/null || true)
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
        -ext "san=${san:-dns:localhost},ip:127.0.0.1" -storetype PKCS12 -keystore target/stubs/keystore.p12 \
        -storepass changeit -keypass changeit >/dev/null 2>&1
fi
