precision mediump float;
varying vec2 vTexCoord;
uniform sampler2D SamplerY;
uniform sampler2D SamplerU;
uniform sampler2D SamplerV;

// BT.601 video range: Y in 16..235, U and V in 16..240.
void main() {
    float y = 1.164 * (texture2D(SamplerY, vTexCoord).r - 0.0625);
    float u = texture2D(SamplerU, vTexCoord).r - 0.5;
    float v = texture2D(SamplerV, vTexCoord).r - 0.5;
    gl_FragColor = vec4(y + 1.596 * v, y - 0.391 * u - 0.813 * v, y + 2.018 * u, 1.0);
}
