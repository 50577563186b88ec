precision mediump float;
varying vec2 textureCoordinate;
varying vec2 photoCoordinate;
uniform sampler2D faceTexture;
uniform sampler2D eyeOverTexture;
uniform sampler2D foreheadOverTexture;
uniform sampler2D mouthOverTexture;
uniform sampler2D decreeOverTexture;
uniform sampler2D cheekOverTexture;
uniform vec3 fromMeanRGB;
uniform vec3 toMeanRGB;
uniform float alpha;

vec3 overlay(vec3 b, vec3 o) {
    return mix(2.0 * b * o, 1.0 - 2.0 * (1.0 - b) * (1.0 - o), step(0.5, b));
}

void main() {
    vec4 base = texture2D(faceTexture, photoCoordinate);
    vec2 uv = textureCoordinate;
    vec3 c = clamp(base.rgb - fromMeanRGB + toMeanRGB, 0.0, 1.0);
    vec3 o = (texture2D(eyeOverTexture, uv).rgb + texture2D(foreheadOverTexture, uv).rgb
            + texture2D(mouthOverTexture, uv).rgb + texture2D(decreeOverTexture, uv).rgb
            + texture2D(cheekOverTexture, uv).rgb) / 5.0;
    gl_FragColor = vec4(mix(base.rgb, overlay(c, o), alpha), base.a);
}
